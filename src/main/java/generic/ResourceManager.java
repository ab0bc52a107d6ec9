/*
 * Turns resource ids into loaded data by looking them up in constant tables of file names and
 * sizes, then reading the named file from the class path as an image, a raw stream or a byte
 * array. Image and byte-array failures are logged through AppEngine.debug and return null, so
 * callers must check the result.
 */
package generic;

import com.ea.sdk.ResourceLoader;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import constants.TunerShopConstants;

import game.AppEngine;
import game.GlobalConstants;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceManager implements AnimConstants, ColourConstants, FontConstants, IStringConstants,
        SoundEventConstants, FlowConstants, Layout2Constants, ResourceConstants, GlobalConstants, CarConstants,
        ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants, TunerShopConstants,
        ResourceLoader
{
    public static final int NULL = -1;
    public static final int STRING_NULL = -1;
    
    public static final int OBJECT_INVALID = -1;
    
    /**
     * Both lookups index the constant tables directly, so an id outside them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int getFileSize(int resourceID)
    {
        return RESOURCE_FILESIZE_LIST[resourceID];
    }
    

    public static final String getFileName(int resourceID)
    {
        return RESOURCE_FILENAMES_LIST[resourceID];
    }

    public Image loadImage(int resourceID)
    {
        try
        {
            return Image.createImage(getFileName(resourceID));
        }
        catch (Throwable e)
        {
            AppEngine.debug("Exception in loadImage: ");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Resolved through getResourceAsStream relative to this class, which returns null when the
     * file is absent.
     */
    public InputStream loadBinaryFile(int resourceID)
    {
        return this.getClass().getResourceAsStream(getFileName(resourceID));
    }

    public byte[] loadResource(int resourceID)
    {

        // The id here selects an entry of SOUND_DATA_SETS, and that entry is the file id that is
        // actually read.
        return loadFileIntoByteArray(SOUND_DATA_SETS[resourceID]);
    }

    public byte[] loadFileIntoByteArray(int fileID)
    {
        // The buffer is sized from the size table, so that entry must match the file. A shorter
        // file makes readFully throw EOFException, which the catch turns into a null result.
        byte[] data = new byte[RESOURCE_FILESIZE_LIST[fileID]];
    	if( data == null )
    	{
    		AppEngine.debug("ResourceManager.loadResource(): unable to create byte array");
    		return null;
    	}

        try
        {
            DataInputStream inputFile = new DataInputStream(loadBinaryFile(fileID));
            if (inputFile == null)
            {
            	AppEngine.debug("ResourceManager.loadResource(): null DataInputStream returned from loadBinaryFile()");
                return null;
            }

            // If loadBinaryFile returned null, the wrapped stream fails here with a
            // NullPointerException, which also ends in the catch.
            inputFile.readFully(data);
            inputFile.close();
            inputFile = null;
        }
        catch (Exception e)
        {
            AppEngine.debug("Error loading " + RESOURCE_FILENAMES_LIST[fileID]);
            e.printStackTrace();

            return null;
        }

        return data;
    }

}
