/*
 * Holds one RFID label record: serial number, allowed and printed counts, use status, a one_code
 * string and a paper type. It is filled by the all-fields constructor or by setters and has no
 * logic.
 */
package melon.south.com.baselibrary.local.module;

public class RfidLabelModule {
	/**
	 * id is a boxed Long that is null until set; every other numeric field is a primitive that
	 * starts at 0.
	 */
	private Long id;
	private String serial_number;
	/**
	 * allow_number, allow_number_edit, print_number and offline_print_num are floats, so counting
	 * with them is floating point. Above 16,777,216 (2 to the 24th) not every whole number can be
	 * stored exactly, and adding 1 to that value leaves it unchanged.
	 */
	private float allow_number;
	private float allow_number_edit;
	private int use_status;
	private float print_number;
	private float offline_print_num;
	private String one_code;
	private int paperType;

	/**
	 * Arguments are positional and several neighbours are floats, so swapping allow_number and
	 * print_number, for example, compiles and stores them crosswise.
	 */
	public RfidLabelModule(Long id, String serial_number, float allow_number,
			float allow_number_edit, int use_status, float print_number,
			float offline_print_num, String one_code, int paperType) {
		this.id = id;
		this.serial_number = serial_number;
		this.allow_number = allow_number;
		this.allow_number_edit = allow_number_edit;
		this.use_status = use_status;
		this.print_number = print_number;
		this.offline_print_num = offline_print_num;
		this.one_code = one_code;
		this.paperType = paperType;
	}

	public RfidLabelModule() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSerial_number() {
		return this.serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public float getAllow_number() {
		return this.allow_number;
	}

	public void setAllow_number(float allow_number) {
		this.allow_number = allow_number;
	}

	public float getAllow_number_edit() {
		return this.allow_number_edit;
	}

	public void setAllow_number_edit(float allow_number_edit) {
		this.allow_number_edit = allow_number_edit;
	}

	public int getUse_status() {
		return this.use_status;
	}

	public void setUse_status(int use_status) {
		this.use_status = use_status;
	}

	public float getPrint_number() {
		return this.print_number;
	}

	public void setPrint_number(float print_number) {
		this.print_number = print_number;
	}

	public float getOffline_print_num() {
		return this.offline_print_num;
	}

	public void setOffline_print_num(float offline_print_num) {
		this.offline_print_num = offline_print_num;
	}

	public String getOne_code() {
		return this.one_code;
	}

	public void setOne_code(String one_code) {
		this.one_code = one_code;
	}

	public int getPaperType() {
		return this.paperType;
	}

	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
}
