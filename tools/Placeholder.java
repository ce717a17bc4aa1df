/*
 * Draws everything onto one antialiased ARGB image: the rounded background first, then for each
 * word segment an optional fill and the word centred in a font shrunk to fit, and saves it as PNG
 * to the first argument.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Writes a placeholder drawable: one solid rounded shape in a colour, with an optional word.
 * Words split by "|" go in segments of the width (at the given fractions, else equal ones), each
 * segment in its own colour if colours are given.
 * java tools/Placeholder.java res/drawable/name.png width height RRGGBB[AA] [word[|word...] [textRRGGBB [0.27,0.56 [RRGGBB,RRGGBB...]]]]
 */
public class Placeholder {
	public static void main(String[] args) throws Exception {
		int w = Integer.parseInt(args[1]), h = Integer.parseInt(args[2]);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(color(args[3]));
		// The corner arc is a quarter of the shorter side, so 200x80 gives 20.
		int r = Math.min(w, h) / 4;
		g.fillRoundRect(0, 0, w, h, r, r);
		if (args.length > 4) {
			String[] words = args[4].split("\\|");
			int[] edges = new int[words.length + 1];
			String[] splits = args.length > 6 && !args[6].isEmpty() ? args[6].split(",") : new String[0];
			for (int i = 1; i < words.length; i++) {
				// Inner edges take the fractions in order and fall back to an equal share. With
				// w=200, 0.27,0.56 gives 54 and 112, and three words without fractions give 66 and
				// 133.
				edges[i] = splits.length >= i ? (int) (w * Double.parseDouble(splits[i - 1])) : w * i / words.length;
			}
			edges[words.length] = w;
			String[] colors = args.length > 7 ? args[7].split(",") : new String[0];
			for (int i = 0; i < words.length; i++) {
				int x = edges[i], sw = edges[i + 1] - edges[i];
				if (colors.length > i) {
					g.setColor(color(colors[i]));
					g.fillRect(x + 1, 1, sw - 2, h - 2);
				}
				// The text colour, white by default, also draws the one-pixel divider that every
				// segment but the first gets.
				g.setColor(args.length > 5 ? color(args[5]) : Color.WHITE);
				if (i > 0) {
					g.fillRect(x, 2, 1, h - 4);
				}
				int size = h * 6 / 10;
				Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
				FontMetrics m = g.getFontMetrics(font);
				// Starts at 60% of the height and shrinks one point at a time until the word fills
				// at most 90% of the segment, never going below 6.
				while (m.stringWidth(words[i]) > sw * 9 / 10 && size > 6) {
					font = new Font(Font.SANS_SERIF, Font.BOLD, --size);
					m = g.getFontMetrics(font);
				}
				g.setFont(font);
				g.drawString(words[i], x + (sw - m.stringWidth(words[i])) / 2, (h - m.getHeight()) / 2 + m.getAscent());
			}
		}
		javax.imageio.ImageIO.write(img, "png", new File(args[0]));
	}

	private static Color color(String hex) {
		long v = Long.parseLong(hex, 16);
		// More than six digits read as RRGGBBAA, so FF000080 is red at alpha 128; otherwise the
		// value is opaque RGB.
		return hex.length() > 6 ? new Color((int) (v >> 24), (int) (v >> 16) & 255, (int) (v >> 8) & 255, (int) v & 255) : new Color((int) v);
	}
}
