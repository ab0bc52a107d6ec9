import java.io.File;
import java.io.IOException;

final class UiData {
   static void write(File dir) throws IOException {
   }
}
