import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Writes a placeholder drawable: one solid rounded shape in a colour, with an optional word.
 * java tools/Placeholder.java res/drawable/name.png width height RRGGBB[AA] [word [RRGGBB]]
 */
public class Placeholder {
	public static void main(String[] args) throws Exception {
		int w = Integer.parseInt(args[1]), h = Integer.parseInt(args[2]);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(color(args[3]));
		int r = Math.min(w, h) / 4;
		g.fillRoundRect(0, 0, w, h, r, r);
		if (args.length > 4) {
			g.setColor(args.length > 5 ? color(args[5]) : Color.WHITE);
			int size = h * 6 / 10;
			Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
			FontMetrics m = g.getFontMetrics(font);
			while (m.stringWidth(args[4]) > w * 9 / 10 && size > 6) {
				font = new Font(Font.SANS_SERIF, Font.BOLD, --size);
				m = g.getFontMetrics(font);
			}
			g.setFont(font);
			g.drawString(args[4], (w - m.stringWidth(args[4])) / 2, (h - m.getHeight()) / 2 + m.getAscent());
		}
		javax.imageio.ImageIO.write(img, "png", new File(args[0]));
	}

	private static Color color(String hex) {
		long v = Long.parseLong(hex, 16);
		return hex.length() > 6 ? new Color((int) (v >> 24), (int) (v >> 16) & 255, (int) (v >> 8) & 255, (int) v & 255) : new Color((int) v);
	}
}
