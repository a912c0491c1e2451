/*
 * Adds nothing to PrintDataBean; it has exactly the inherited fields and accessors.
 */
package melon.south.com.baselibrary.module;

public class PrintDataBeanEx extends PrintDataBean{
}
