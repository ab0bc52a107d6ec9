import java.io.File;
import java.io.IOException;

final class FlowData {
   static void write(File dir) throws IOException {
   }
}
