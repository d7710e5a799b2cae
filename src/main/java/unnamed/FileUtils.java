/*
 * Static helpers that format byte counts as readable sizes, compute whole-number percentages,
 * parse numbers with a fallback, derive a file name from a URL, stamp the current time and delete
 * files. fileNameFromUrl relies on isBlank, and currentTimestamp formats through the single shared
 * dateFormat field.
 */
package unnamed;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class FileUtils {

	/**
	 * Yields digit strings of year, month and day, an underscore, then hour, minute and second.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * Matches one or more characters from the CJK ideograph range, underscore, ASCII letters or
	 * digits.
	 */
	private static Pattern validNamePattern = Pattern.compile("^[\u4e00-\u9fa5_a-zA-Z0-9]+$");

	
	/**
	 * KB is truncated by integer division (3000 gives 2KB), while MB and above divide with scale 2
	 * and rounding mode 4, half-up: 1572864 gives 1.50MB.
	 */
	public static String formatSize(long size) {
		return size < 0 ? "0k" 
                : size >= 0 && size < 1024 ? size + "B" 
                : size >= 1024 && size < 1024 * 1024 ? size / 1024 + "KB" 
                : size >= 1024 * 1024 && size < 1024 * 1024 * 1024 ? new BigDecimal(Double.valueOf(size + "").toString()).divide((new BigDecimal(Double.valueOf(1024 * 1024 + "").toString())), 2, 4).toString() + "MB" 
                : size >= 1024 * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024 ? new BigDecimal(Double.valueOf(size + "").toString()).divide(new BigDecimal(Double.valueOf(1024 * 1024 * 1024 + "").toString()), 2, 4).toString() + "GB" 
                : new BigDecimal(Double.valueOf(size + "").toString()).divide(new BigDecimal(Double.valueOf(1024L * 1024 * 1024 * 1024 + "").toString()), 2, 4).toString() + "TB";
	}
	
	/**
	 * Unlike formatSize, MB is truncated too: 1572864 gives 1MB.
	 */
	public static String formatSizeCompact(long size) {
		return size < 0 ? "0k" 
                : size >= 0 && size < 1024 ? size + "B" 
                : size >= 1024 && size < 1024 * 1024 ? size / 1024 + "KB" 
                : size >= 1024 * 1024 && size < 1024 * 1024 * 1024 ? (size / (1024 * 1024)) + "MB" 
                : size >= 1024 * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024 ? new BigDecimal(Double.valueOf(size + "").toString()).divide(new BigDecimal(Double.valueOf(1024 * 1024 * 1024 + "").toString()), 2, 4).toString() + "GB" 
                : new BigDecimal(Double.valueOf(size + "").toString()).divide(new BigDecimal(Double.valueOf(1024L * 1024 * 1024 * 1024 + "").toString()), 2, 4).toString() + "TB";
	}
	
	public static boolean isBlank(Object str) {
		return str == null || str.toString().trim().length() == 0;
	}
	
	/**
	 * A zero parent would make the quotient infinite or NaN, which parseInt cannot read. Otherwise
	 * "###" rounds to a whole number, so 1 of 3 gives 33.
	 */
	public static int percentOf(long parent, long sub){
		if (parent==0){
			return 0;
		}
		return Integer.parseInt(new DecimalFormat("###").format((double)sub / parent *100));
	}
	
	/**
	 * Blank or unparseable input such as "12a" returns defaultTo.
	 */
	public static int parseIntOrDefault(String date, int defaultTo){
		int result = defaultTo;
		if (date==null || date.toString().trim().length() == 0){
			return result;
		}
		try{
			result = Integer.parseInt(date);
		}catch (Exception e){}
		return result;
	}

	public static long parseLongOrDefault(Object date, long defaultTo){
		long result = defaultTo;
		if (date==null || date.toString().trim().length() == 0){
			return result;
		}
		try{
			result = Long.parseLong(date.toString());
		} catch (NumberFormatException e){}
		return result;
	}
	
	public static String fileNameFromUrl(String url){
		String filename = "";
		// The query is cut off first, so "a/b.zip?x=1" yields "b.zip".
		int searchParam = url.indexOf("?");
		if(searchParam!=-1){
			url = url.substring(0, searchParam);
		}
		int lastIndexOf = url.lastIndexOf("/");
		if (lastIndexOf!=-1){
			filename = url.substring(lastIndexOf+1, url.length());
		}
		// No slash or a trailing slash leaves the name blank, so a millisecond time with ".tmp" is
		// used instead.
		if (isBlank(filename)){
			filename = System.currentTimeMillis()+".tmp";
		}
		return filename;
	}

	public static String currentTimestamp() {
		Date date = new Date();
		return dateFormat.format(date);
	}
	

	public static void deleteFile(String file) {
		File f = new File(file);
		// The delete result is ignored, so failure is silent.
		if (f.exists() && f.canWrite()) {
			f.delete();
		}
	}
}
