import java.io.File;
import java.io.IOException;

final class RaceData {
   static void write(File dir) throws IOException {
   }
}
