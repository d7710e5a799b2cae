/*
 * Formats a byte count with unit B, KB, MB or GB, using the absolute value of a negative size.
 * Below 1000 the raw double is shown, so 512 gives 512.0B. Larger sizes are divided by 1024, 1024
 * squared or 1024 cubed and shown with at most two fraction digits, so 1000 gives 0.98KB.
 */
package unnamed;

import java.text.NumberFormat;

public class FileSizeFormatter {

	public static String format(double size) {
		if (!(size >= 0)) {
			size = -size;
		}
		StringBuffer buff = new StringBuffer();
		NumberFormat numFormat = NumberFormat.getNumberInstance();
		numFormat.setMaximumFractionDigits(2);
		if (size < 1000) {
			buff.append(size);
			buff.append("B");
		} else if (size < 1024 * 1000) {
			buff.append(numFormat.format(size / 1024));
			buff.append("KB");
		} else if (size < 1024 * 1024 * 1000) {
			buff.append(numFormat.format(size / (1024 * 1024)));
			buff.append("MB");
		} else {
			buff.append(numFormat.format(size / (1024 * 1024 * 1024)));
			buff.append("GB");
		}
		String ss = buff.toString();
		return ss;
	}
}
