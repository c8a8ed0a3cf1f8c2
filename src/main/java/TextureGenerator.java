/*
 * Generates a 256x256 transparent PNG of soft white wind rings and writes it into the mod's
 * particle texture folder. It clears the canvas, draws 40 centred arcs, then 20 faint filled discs
 * over them. Sizes, alphas and angles come from Math.random, so each run gives a different image.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class TextureGenerator {
    public static void main(String[] args) throws Exception {
        int size = 256;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Fondo transparente
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, size, size);
        // SrcOver is restored after the clear so that later shapes blend with the pixels under
        // them instead of replacing them.
        g.setComposite(AlphaComposite.SrcOver);
        
        // Dibujar ondas de viento (arcos alrededor del centro)
        int centerX = size / 2;
        int centerY = size / 2;
        
        // Dibujar varios arcos blancos con transparencia variable
        for (int i = 0; i < 40; i++) {
            float alpha = (float) (0.1 + Math.random() * 0.4);
            // Color blanco puro con alfa variable para transparencia sutil
            g.setColor(new Color(1.0f, 1.0f, 1.0f, alpha));
            float strokeWidth = (float) (5 + Math.random() * 15);
            g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            
            // 89.6 plus up to 25.6, truncated, keeps every arc on a band with a radius from 89 to
            // 115.
            int radius = (int) (size * 0.35 + Math.random() * size * 0.1);
            // The start angle is 0 to 359 and the sweep is 90 to 269 degrees, so each arc covers a
            // quarter to three quarters of its circle.
            g.drawArc(centerX - radius, centerY - radius, radius * 2, radius * 2, (int) (Math.random() * 360), (int) (90 + Math.random() * 180));
        }
        
        // Círculos de fondo sutiles blancos
        for (int i = 0; i < 20; i++) {
            float alpha = (float) (0.0 + Math.random() * 0.15);
            g.setColor(new Color(1.0f, 1.0f, 1.0f, alpha));
            // The disc radius ranges from 51 to 115, and alpha stays at or below 0.15 so
            // overlapping discs remain a faint haze.
            int radius = (int) (size * 0.2 + Math.random() * size * 0.25);
            g.fillOval(centerX - radius, centerY - radius, radius * 2, radius * 2);
        }

        g.dispose();
        
        File out = new File("c:/Users/dev_user/Documents/GitHub/DungeonsTraitsMobs/DTM/src/main/resources/assets/dtm/textures/particle/wind_aura.png");
        // Missing parent folders are created first so that ImageIO.write does not fail.
        out.getParentFile().mkdirs();
        ImageIO.write(img, "png", out);
        System.out.println("Textura generada.");
    }
}
