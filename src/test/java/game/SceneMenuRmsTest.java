package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Job 20: the progress record is signed on save and a changed record is refused on load. */
public class SceneMenuRmsTest {
   @Test
   public void signedRecordIsAcceptedAndAChangedOneRefused() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // A six-byte payload; its bytes 3 and 5 are checked again after signing.
      baos.write(new byte[] { 0, 0, 0, (byte) 173, 25, 1 }, 0, 6);
      byte[] record = SceneMenu.getSignedData(baos);
      assertTrue(SceneMenu.checkRMS(record));
      // the loader reads the payload from offset 0
      assertTrue(record[3] == (byte) 173 && record[5] == 1);

      // One changed payload byte must fail the signature check.
      record[5] = 0;
      assertFalse(SceneMenu.checkRMS(record));
      // A two-byte record gives false, not an exception.
      assertFalse(SceneMenu.checkRMS(new byte[] { 1, 2 }));
   }
}
