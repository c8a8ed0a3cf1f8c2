import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class TextureGeneratorTest {
    @Test
    void writesA256By256Png() throws Exception {
        TextureGenerator.main(new String[0]);
        // The path is written in TextureGenerator; off Windows it lands under the working directory (the build directory for tests).
        try (var files = Files.walk(Path.of(""))) {
            Path png = files.filter(f -> f.getFileName().toString().equals("wind_aura.png")).findFirst().orElseThrow();
            BufferedImage image = ImageIO.read(png.toFile());
            assertEquals(256, image.getWidth());
            assertEquals(256, image.getHeight());
        }
    }
}
