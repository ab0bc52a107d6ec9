import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the game's resource files (text, fonts, flow, layouts, animations, race data, sounds and
 * placeholder art) into the folder given as the first argument (src/main/resources by default).
 * Run it with tools/datagen/run.sh. Each part of the data has a class of its own beside this one.
 */
public final class DataGen {
   public static void main(String[] args) throws IOException {
      File dir = new File(args.length > 0 ? args[0] : "src/main/resources");
      // Creates the folder if missing; its result is not checked, so a failure shows when a file
      // is opened.
      dir.mkdirs();
      TextData.write(dir);
      FlowData.write(dir);
      UiData.write(dir);
      RaceData.write(dir);
   }

   /** A big-endian byte writer, as java.io.DataInputStream and SDKUtils read the files. */
   static final class Bin extends DataOutputStream {
      Bin() {
         super(new ByteArrayOutputStream());
      }

      byte[] bytes() {
         // out is the ByteArrayOutputStream the constructor passed, so the cast holds.
         return ((ByteArrayOutputStream) out).toByteArray();
      }

      /** Writes the bytes, zero-padded up to minSize. */
      void save(File dir, String name, int minSize) throws IOException {
         byte[] b = bytes();
         FileOutputStream f = new FileOutputStream(new File(dir, name));
         f.write(b);
         // Pads with zeros only up to minSize; longer data is written whole.
         for (int i = b.length; i < minSize; i++) {
            f.write(0);
         }
         f.close();
      }

      void save(File dir, String name) throws IOException {
         save(dir, name, 0);
      }
   }
}
