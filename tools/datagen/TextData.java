import java.io.File;
import java.io.IOException;

final class TextData {
   static void write(File dir) throws IOException {
   }
}
