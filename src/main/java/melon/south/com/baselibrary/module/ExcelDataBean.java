package melon.south.com.baselibrary.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fixed serialVersionUID keeps earlier serialized instances readable, as long as field changes
 * stay compatible.
 */
public class ExcelDataBean implements Serializable {
    //entity share
    private static final long serialVersionUID = 5045707509758636095L;
    //data from excel
    public ArrayList<String> excel_data;
    //barcode_type
    public String barcode_type;
    //transcoding_way
    public String transcoding_way;
    //column number
    public int column_number;
}
