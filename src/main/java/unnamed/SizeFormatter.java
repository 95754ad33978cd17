package unnamed;

public final class SizeFormatter {

	/** A byte count in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
	public static String format(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		String text = String.format("%.2f", value);
		text = text.replaceAll("\\.?0+$", "");
		return text + units[unit];
	}
}
