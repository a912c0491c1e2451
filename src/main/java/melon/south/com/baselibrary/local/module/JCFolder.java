/*
 * Makes folder entries for display. Three static factories return fixed placeholder folders whose
 * names come from localized string lookups, beside a plain holder for folder id, id, user id,
 * name, status and an attached TemplateInfo.
 */
package melon.south.com.baselibrary.local.module;

import com.pelvalor.languagelibrary.utils.LanguageUtil;
import com.obvavo.watermelon.util.SuperUtils;

import melon.south.com.baselibrary.module.TemplateInfo;

public class JCFolder {
	/**
	 * Each call builds a new object and looks the name up again through LanguageUtil with
	 * SuperUtils.superContext. The placeholders differ only in folderId, id and status: migration
	 * is 0, 2, -1; head is 0, 0, -1; foot is -1, -1, 1.
	 */
	public static JCFolder getMigrationModule(){//get数据迁移文件夹显示对象
		return new JCFolder(0L,2L,0L,LanguageUtil.findLanguageString("数据迁移",SuperUtils.superContext),-1);
	}
	public static JCFolder getHeadModule(){//get顶部文件夹显示对象
		return new JCFolder(0L,0L,0L,LanguageUtil.findLanguageString("app00658",SuperUtils.superContext),-1);
	}
	public static JCFolder getFootModule(){//get底部文件夹显示对象
		return new JCFolder(-1L,-1L,0L,LanguageUtil.findLanguageString("app00659",SuperUtils.superContext),1);
	}
	public JCFolder() {
	}

	public JCFolder(Long folderId, Long id, Long user_id, String name, int status) {
		this.folderId = folderId;
		this.id = id;
		this.user_id = user_id;
		this.name = name;
		this.status = status;
	}

	private Long folderId;
	private Long id;
	private Long user_id;
	private String name;
	private int status = 0;
	/**
	 * data starts null; neither constructor fills it, so only setData attaches a TemplateInfo.
	 */
	private TemplateInfo data;

	public Long getFolderId() {
		return folderId;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public TemplateInfo getData() {
		return data;
	}

	public void setData(TemplateInfo data) {
		this.data = data;
	}
}
