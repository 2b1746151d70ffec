package com.dorrifen.android.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.IllegalBlockSizeException;

/**
 * Commodity functions for a variety of serialize tasks.
 * 
 * 
 */
abstract public class SerializeTools
	{
	/**
	 * Converts an integer 'iValue' into a byte buffer holding the string representation of the value passed as parameter.
	 * 
	 * @param iValue
	 *          Integer to convert
	 * @return Converted byte buffer
	 */
	public static byte[] convertIntToByteBuffer(int iValue)
		{
		return Integer.toString(iValue).getBytes();
		}

	/**
	 * Converts an integer 'iValue' into a byte buffer (aligned). Final byte array is made-up by two concatenated elements: the first one is 1 byte long and represents
	 * the size of the subsequent section of the array. The second element is a string representing the content of the value passed as parameter. Array 'baDestination'
	 * is modified and returned.
	 * 
	 * @param baDestination
	 *          Existing empty byte buffer where integers have to be written to
	 * 
	 * @param iOffset
	 *          Offset into which the added element will start in 'baDestination' array.
	 * @param iValue
	 *          Integer to convert and store into buffer
	 * @return Passed byte array, 'baDestination' modified
	 */
	public static byte[] convertIntToByteBuffer(byte[] baDestination,int iOffset,int iValue)
		{
		// The value is written as decimal text, which is at most 11 bytes for an int, such as
		// "-2147483648". The length therefore fits in the single prefix byte.
		byte[] baResult=SerializeTools.convertIntToByteBuffer(iValue);
		// Layout is a length byte followed by the digits. For example, 1234 at offset 0 gives
		// {4,'1','2','3','4'}. The destination must hold at least iOffset+1+length bytes.
		baDestination[iOffset]=(byte) baResult.length;
		iOffset++;
		for (int i=0; i<baResult.length; i++)
			baDestination[iOffset+i]=baResult[i];
		return baDestination;
		}

	/**
	 * Converts a long 'lValue' into a byte buffer holding the string representation of the value passed as parameter.
	 * 
	 * @param lValue
	 *          Long to convert
	 * @return Converted byte buffer
	 */
	public static byte[] convertLongToByteBuffer(long lValue)
		{
		return Long.toString(lValue).getBytes();
		}

	/**
	 * Converts an Long 'lValue' into a byte buffer (aligned). Final byte array is made-up by two concatenated elements: the first one is 1 byte long and represents
	 * the size of the subsequent section of the array. The second element is a string representing the content of the value passed as parameter. Array 'baDestination'
	 * is modified and returned.
	 * 
	 * @param baDestination
	 *          Existing empty byte buffer where longs have to be written to
	 * 
	 * @param iOffset
	 *          Offset into which the added element will start in 'baDestination' array.
	 * @param lValue
	 *          Long to convert and store into buffer
	 * @return Passed byte array, 'baDestination' modified
	 */
	public static byte[] convertLongToByteBuffer(byte[] baDestination,int iOffset,long lValue)
		{
		// A long's decimal text is at most 20 bytes, such as "-9223372036854775808", so the length
		// still fits in one prefix byte.
		byte[] baResult=SerializeTools.convertLongToByteBuffer(lValue);
		baDestination[iOffset]=(byte) baResult.length;
		iOffset++;
		for (int i=0; i<baResult.length; i++)
			baDestination[iOffset+i]=baResult[i];
		return baDestination;
		}

	/**
	 * Parses an integer value from the byte buffer passed.
	 * 
	 * @param baBuffer
	 *          Byte buffer containing an integer to be parsed
	 * @return Integer parsed from buffer
	 */
	public static int parseIntFromByteBuffer(byte[] baBuffer)
		{
		int iResult=0;
		try
			{
			// Malformed or empty input is logged and yields 0, so a stored 0 and a parse failure
			// look the same to the caller.
			iResult=Integer.parseInt(new String(baBuffer));
			}
		catch (NumberFormatException e)
			{
			e.printStackTrace();
			Log.e("parseIntFromByteBuffer",e.getMessage());
			}
		return iResult;
		}

	/**
	 * Parses an integer value from the byte buffer passed.
	 * 
	 * @param baBuffer
	 *          Byte buffer cotaining an integer to be parsed
	 * @param iOffset
	 *          Byte offset into which to start searching for integer
	 * @return Integer parsed from buffer
	 */
	public static int parseIntFromByteBuffer(byte[] baBuffer,int iOffset)
		{
		int iResult=0;
		// The prefix byte is read as a signed Java byte. Lengths up to 127 are read back as
		// written, which covers every value the convert methods produce.
		int iSize=baBuffer[iOffset];
		try
			{
			// Only the iSize bytes after the prefix are parsed, so bytes from following fields do
			// not interfere.
			iResult=Integer.parseInt(new String(baBuffer,iOffset+1,iSize));
			}
		catch (NumberFormatException e)
			{
			e.printStackTrace();
			Log.e("parseIntFromByteBuffer",e.getMessage());
			}
		return iResult;
		}

	/**
	 * Parses a long value from the byte buffer passed.
	 * 
	 * @param baBuffer
	 *          Byte buffer containing an integer to be parsed
	 * @return Long parsed from buffer
	 */
	public static long parseLongFromByteBuffer(byte[] baBuffer)
		{
		long lResult=0;
		try
			{
			lResult=Long.parseLong(new String(baBuffer));
			}
		catch (NumberFormatException e)
			{
			e.printStackTrace();
			Log.e("parseLongFromByteBuffer",e.getMessage());
			}
		return lResult;
		}

	/**
	 * Parses a long value from the byte buffer passed.
	 * 
	 * @param baBuffer
	 *          Byte buffer containing an long to be parsed
	 * @param iOffset
	 *          Byte offset into which to start searching for integers
	 * @return Long parsed from buffer
	 */
	public static long parseLongFromByteBuffer(byte[] baBuffer,int iOffset)
		{
		long lResult=0;
		int iSize=baBuffer[iOffset];
		try
			{
			// Same rules as the int variant: an unparsable field is logged and returns 0.
			lResult=Long.parseLong(new String(baBuffer,iOffset+1,iSize));
			}
		catch (NumberFormatException e)
			{
			e.printStackTrace();
			Log.e("parseLongFromByteBuffer",e.getMessage());
			}
		return lResult;
		}

	/**
	 * Reads 1 byte (an integer) from serial file.
	 * 
	 * @param fileInput
	 *          Serial file to read from
	 * @return Byte value read form buffer
	 * @throws IOException
	 *           IOException thrown from File
	 * @throws IllegalBlockSizeException
	 *           Thrown in case of unexpectedly reached end-of-file (EOF)
	 */
	public static int readOneByte(FileInputStream fileInput) throws IOException,IllegalBlockSizeException
		{
		// read() returns -1 only at end of file. Any byte value, including 0, is a valid result
		// here.
		int iResult=fileInput.read();
		if (iResult<0)
			throw new IllegalBlockSizeException("Unexpected EOF reached!");
		return iResult;
		}

	/**
	 * Reads 1 byte (an integer) from serial file, then reads that amount of bytes and returns it as a byte array.
	 * 
	 * @param fileInput
	 *          Serial file to read from
	 * @return Byte buffer read form file
	 * @throws IOException
	 *           IOException thrown from File
	 * @throws IllegalBlockSizeException
	 *           Thrown in case of unexpectedly reached end-of-file (EOF)
	 */
	public static byte[] readVariableByteBuffer(FileInputStream fileInput) throws IOException,IllegalBlockSizeException
		{
		// The prefix is read back as an unsigned value, 0 to 255. A zero-length field gives an
		// empty array.
		int iBufferSize=fileInput.read();
		if (iBufferSize<0)
			{
			Log.e("readVariableByteBuffer","Unexpected EOF!");
			throw new IllegalBlockSizeException("Unexpected EOF reached!");
			}
		byte[] bufferResult=new byte[iBufferSize];

		// A single read call is made. Any result other than the full count, including -1 at end of
		// file, is treated as a size mismatch.
		int iActualBytesRead=fileInput.read(bufferResult,0,bufferResult.length);
		if (iActualBytesRead!=iBufferSize)
			{
			Log.e("readVariableByteBuffer","EXPECTED: "+iBufferSize);
			Log.e("readVariableByteBuffer","READ    : "+iActualBytesRead);
			Log.d("readVariableByteBuffer","BUFFER  : "+Arrays.toString(bufferResult));
			throw new IllegalBlockSizeException("Stored data length is different from actual data!");
			}
		return bufferResult;
		}

	/**
	 * Stores a variable-size byte buffer into a serial file. This method stores first the length of the byte buffer (one byte long), followed by the buffer itself.
	 * 
	 * @param fileOutput
	 *          Serial file to write to
	 * @param baDataToSave
	 *          Data to store in serial file
	 * @throws IOException
	 *           IOException thrown from File
	 */
	public static void saveByteBufferIntoFile(FileOutputStream fileOutput,byte[] baDataToSave) throws IOException
		{
		// write(int) keeps only the low 8 bits of the length. Buffers of up to 255 bytes are the
		// ones readVariableByteBuffer reads back with a matching length.
		fileOutput.write(baDataToSave.length);
		fileOutput.write(baDataToSave);
		}

	}//--- [END class] ---
