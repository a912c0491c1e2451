/*
 * Holds one logo record: industry and category ids with their names, the two path strings path and
 * local_path, and an is_del int. Every accessor only reads or writes its field.
 */
package melon.south.com.baselibrary.local.module;

public class LogoModule{
    /**
     * id is a boxed Long that is null until set, while the other numeric fields are primitives
     * that default to 0; after the no-arg constructor every string field is null.
     */
    private Long id;
    private int industry_id;
    private int cat_id;
    private String path;
    private String local_path;
    /**
     * is_del is an int, not a boolean, and nothing in this class gives meaning to its values.
     */
    private int is_del;
    private String industry_name;
    private String cat_name;

	public LogoModule(Long id, int industry_id, int cat_id, String path,
			String local_path, int is_del, String industry_name, String cat_name) {
		this.id = id;
		this.industry_id = industry_id;
		this.cat_id = cat_id;
		this.path = path;
		this.local_path = local_path;
		this.is_del = is_del;
		this.industry_name = industry_name;
		this.cat_name = cat_name;
	}

	public LogoModule() {
	}
	public int getIndustry_id() {
		return this.industry_id;
	}
	public void setIndustry_id(int industry_id) {
		this.industry_id = industry_id;
	}
	public int getCat_id() {
		return this.cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getPath() {
		return this.path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getIs_del() {
		return this.is_del;
	}
	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}
	public String getIndustry_name() {
		return this.industry_name;
	}
	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}
	public String getCat_name() {
		return this.cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getLocal_path() {
		return this.local_path;
	}
	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
}
