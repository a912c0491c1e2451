/*
 * Keeps a vertical and a horizontal print offset for one Bluetooth number string, with a boxed id
 * and plain accessors.
 */
package melon.south.com.baselibrary.local.module;

/**
 * 打印偏移
 */
public class PrintOffsetModule {
    private Long id;
	private String bluetoothNumber;
	/**
	 * Both offsets are boxed Float and start null, so unboxing an unset offset into a float throws
	 * NullPointerException.
	 */
	private Float vOffset;
	private Float hOffset;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBluetoothNumber() {
		return this.bluetoothNumber;
	}

	public void setBluetoothNumber(String bluetoothNumber) {
		this.bluetoothNumber = bluetoothNumber;
	}

	public Float getVOffset() {
		return this.vOffset;
	}

	public void setVOffset(Float vOffset) {
		this.vOffset = vOffset;
	}

	public Float getHOffset() {
		return this.hOffset;
	}

	public void setHOffset(Float hOffset) {
		this.hOffset = hOffset;
	}

	public PrintOffsetModule(Long id, String bluetoothNumber, Float vOffset,
			Float hOffset) {
		this.id = id;
		this.bluetoothNumber = bluetoothNumber;
		this.vOffset = vOffset;
		this.hOffset = hOffset;
	}

	public PrintOffsetModule() {
	}
}
