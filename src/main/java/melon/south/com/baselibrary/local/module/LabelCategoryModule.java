/*
 * Stores a label category row: its size, enabled flag, page number and more-pages flag, the
 * machines it fits kept as one JSON string, and the machine and user ids. toLabelCategoryModuleR
 * turns the row into a LabelCategoryModuleR by copying the plain fields and parsing that JSON into
 * LabelAdaptMachine objects.
 */
package melon.south.com.baselibrary.local.module;

import com.ixlebex.utiliylibray.util.JsonUtilsKt;

import java.util.ArrayList;

import melon.south.com.baselibrary.moduleEx.label.LabelAdaptMachine;
import melon.south.com.baselibrary.moduleEx.label.LabelCategoryModuleR;

public class LabelCategoryModule {
	/**
	 * sqlId is a boxed Long that may be null, while id is a primitive long that defaults to 0;
	 * only id is carried into the converted object.
	 */
	private Long sqlId;//id
	private long id;//id
	private String name;//名称
	private float width;//宽
	private float height;//高
	private boolean status;//是否启用
	/**
	 * adaptMachines holds JSON text rather than objects. setAdaptMachines stores the string
	 * unchecked, and it is read as JSON only when toLabelCategoryModuleR runs.
	 */
	private String adaptMachines;//适配机器
	private int page;//当前页数
	private boolean hasMore;//是否可以下一页
	private long machineId;
	private long userId;
	public LabelCategoryModule(Long sqlId, long id, String name, float width,
			float height, boolean status, String adaptMachines, int page,
			boolean hasMore, long machineId, long userId) {
		this.sqlId = sqlId;
		this.id = id;
		this.name = name;
		this.width = width;
		this.height = height;
		this.status = status;
		this.adaptMachines = adaptMachines;
		this.page = page;
		this.hasMore = hasMore;
		this.machineId = machineId;
		this.userId = userId;
	}
	public LabelCategoryModule() {
	}
	public Long getSqlId() {
		return this.sqlId;
	}
	public void setSqlId(Long sqlId) {
		this.sqlId = sqlId;
	}
	public long getId() {
		return this.id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getWidth() {
		return this.width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return this.height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public boolean getStatus() {
		return this.status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getAdaptMachines() {
		return this.adaptMachines;
	}
	public void setAdaptMachines(String adaptMachines) {
		this.adaptMachines = adaptMachines;
	}
	public int getPage() {
		return this.page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public boolean getHasMore() {
		return this.hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public long getMachineId() {
		return this.machineId;
	}
	public void setMachineId(long machineId) {
		this.machineId = machineId;
	}
	public long getUserId() {
		return this.userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	/**
	 * Each call builds a new LabelCategoryModuleR and parses adaptMachines again. sqlId is not
	 * copied, and machineId is passed to setDeviceId.
	 */
	public LabelCategoryModuleR toLabelCategoryModuleR(){
		LabelCategoryModuleR labelCategoryModuleR = new LabelCategoryModuleR();
		labelCategoryModuleR.setId(id);
		labelCategoryModuleR.setName(name);
		labelCategoryModuleR.setWidth(width);
		labelCategoryModuleR.setHeight(height);
		labelCategoryModuleR.setStatus(status);
		ArrayList<LabelAdaptMachine> labelAdaptMachines = (ArrayList<LabelAdaptMachine>) JsonUtilsKt.json2Array(adaptMachines, LabelAdaptMachine.class);
		// The parsed machines are appended with addAll to the list that getAdaptMachines returns,
		// rather than passed to a setter.
		labelCategoryModuleR.getAdaptMachines().addAll(labelAdaptMachines);
		labelCategoryModuleR.setPage(page);
		labelCategoryModuleR.setHasMore(hasMore);
		labelCategoryModuleR.setDeviceId(machineId);
		labelCategoryModuleR.setUserId(userId);
		return labelCategoryModuleR;
	}
}
