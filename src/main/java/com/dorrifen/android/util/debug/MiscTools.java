package com.dorrifen.android.util.debug;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * Miscellaneous logging, reflection, hex formatting and random generation helpers.
 */
public abstract class MiscTools
	{
	/** Log messages if true. */
	private final static boolean ENABLE_LOGGER=true;
	/** Flag for 'debug' level messages. */
	private final static boolean ENABLE_DEBUG=false;
	/** Flag for 'trace' level messages. */
	private final static boolean ENABLE_TRACE=false;
	/** Vowel characters for generated names. */
	private static final char[] CA_VOWEL="aeiou".toCharArray();
	/** Consonant characters for generated names. */
	private static final char[] CA_CONSONANT="bcdfglmnpqrstvz".toCharArray();
	/** Static Random generator for usage in this class. */
	private static Random randomGenerator=new Random();

	/**
	 * Format most important message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void fatal(String sMessage)
		{
		if (ENABLE_LOGGER)
			Log.e("FATAL",sMessage);
		}

	/**
	 * Format important message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void error(String sMessage)
		{
		if (ENABLE_LOGGER)
			Log.e("ERROR",sMessage);
		}

	/**
	 * Format informative message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void info(String sMessage)
		{
		if (ENABLE_LOGGER)
			Log.i("INFO",sMessage);
		}

	/**
	 * Format important message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void warn(String sMessage)
		{
		if (ENABLE_LOGGER)
			Log.w("WARN",sMessage);
		}

	/**
	 * Format informative message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void debug(String sMessage)
		{
		if (ENABLE_DEBUG)
			Log.d("DEBUG",sMessage);
		}

	/**
	 * Format informative message and immediately output it.
	 * 
	 * @param sMessage
	 *          Message to be sent to output log.
	 */
	public static void trace(String sMessage)
		{
		if (ENABLE_TRACE)
			Log.v("TRACE",sMessage);
		}

	/**
	 * Method invocation must produce an exception of class <i>expectedExceptionClass</i>, or an exception with a cause of the same class as <i>expectedExceptionClass</i> class.
	 * 
	 * @param expectedExceptionClass
	 *          Class of exception expected to be thrown from method invocation.
	 * @param objInstance
	 *          Instance of the object the method belongs to. For static methods, pass 'null'.
	 * @param mbr
	 *          Method or Constructor object to test invocation of.
	 * @param args
	 *          Arguments to be passed to method (in case of varargs case use ' new Object[] { args1, args2, args3 }).
	 * @return True if exception thrown is as expected.
	 */
	public static boolean itThrows(Class<?> expectedExceptionClass,Object objInstance,Member mbr,Object... args)
		{
		boolean result=false;
		try
			{
			if (mbr instanceof Constructor<?>)
				{
				Constructor<?> ctor=(Constructor<?>) mbr;
				ctor.newInstance(args);
				}
			else if (mbr instanceof Method)
				{
				Method mth=(Method) mbr;
				mth.invoke(objInstance,args);
				}
			}
		catch (Exception e)
			{
			// Reflection wraps exceptions thrown by the target in InvocationTargetException, so
			// the cause is checked first. Both checks require the exact class, and a subclass does
			// not match.
			if (e.getCause()!=null && e.getCause().getClass()==expectedExceptionClass)
				{
				result=true;
				}
			else if (e.getClass()==expectedExceptionClass)
				{
				result=true;
				}
			}
		// Returns false when nothing is thrown, when a different exception is thrown, or when mbr
		// is neither a Constructor nor a Method.
		return result;
		}

	/**
	 * StringBuffer representation of a current stack trace.
	 * 
	 * @param t
	 *          Throwable to take stack trace from. If 'null', returned StringBuffer will specify it as an information.
	 * @return StringBuffer containing stack trace information.
	 */
	public static final StringBuffer dumpStackTrace(Throwable t)
		{
		StringBuffer sResultText=new StringBuffer("\r\n--- Current stack trace dump: ---\r\n");
		if (t!=null)
			for (StackTraceElement stackTrace : t.getStackTrace())
				sResultText.append(stackTrace.toString()).append(";\r\n");
		else
			{
			sResultText.append("(null throwable)\r\n");
			}
		sResultText.append("--- [END stack trace dump] ---\r\n");
		return sResultText;
		}

	/**
	 * Because of inappropriate modifiers, it's not rare to have to test methods that requires to be accessed by different classes within same package only. Java does
	 * not allow it, and even if invoked via Reflection, adjustments to accessibility flag are needed, otherwise a
	 * {@link IllegalAccessException} would be thrown. This method prepares accessible Method for direct invocation without Reflection from any other class.
	 * 
	 * <blockquote style="background:#CCFF99;">
	 * 
	 * <pre>
	 * // Preparing method for invocation
	 * Method testedMethod = MiscTools.retrieveInaccessibleMethod(MyClass.class, "&lt;methodName&gt;, &lt;methodParamSignature&gt;);
	 * // Invoking method on an instance of MyClass
	 * Object result = MiscTools.invokeInaccessibleMethod(new MyClass(), testedMethod, methodParameterValues);
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * @param sourceClass
	 *          Class in which method exists.
	 * @param sMethodName
	 *          Name of method to test access to.
	 * @param argTypes
	 *          Arguments type to pass to method (in case of varargs case use: 'new Class[]{ Object.class, Object.class, <i>etc.</i> }'.
	 * @return Method object for fast access to class member. Null in case of invalid parameters or security exceptions (the stack trace is printed).
	 * <p>
	 * <b><u>Remember to resume original <i>accessible</i> status of method after testing is completed ('method.setAccessible(false)').</u></b>
	 * </p>
	 */
	public static Method retrieveInaccessibleMethod(Class<?> sourceClass,String sMethodName,Class<?>... argTypes)
		{
		Method mth=null;
		try
			{
			// getDeclaredMethod finds only methods declared on sourceClass itself, not inherited
			// ones. On failure the trace is printed and null is returned.
			mth=sourceClass.getDeclaredMethod(sMethodName,argTypes);
			mth.setAccessible(true);
			}
		catch (SecurityException e)
			{
			e.printStackTrace();
			}
		catch (NoSuchMethodException e)
			{
			e.printStackTrace();
			}
		catch (IllegalArgumentException e)
			{
			e.printStackTrace();
			}
		return mth;
		}

	/**
	 * Invokes ineaccessible methods via Reflection.
	 * 
	 * @param instance
	 *          Instance of object belonging to which the method belongs. If null, method is invoked statically.
	 * @param method
	 *          Reflection Method object to invoke.
	 * @param params
	 *          Parameters to pass to method.
	 * @return Objects returned by invoked method. NULL if no values are returned or in case of invocation errors (the stack trace is printed).
	 */
	public static Object invokeInaccessibleMethod(Object instance,Method method,Object... params)
		{
		try
			{
			// A null result can mean a void method, a method returning null, or a failed
			// invocation.
			return method.invoke(instance,params);
			}
		catch (SecurityException e)
			{
			e.printStackTrace();
			}
		catch (IllegalArgumentException e)
			{
			e.printStackTrace();
			}
		catch (IllegalAccessException e)
			{
			e.printStackTrace();
			}
		catch (InvocationTargetException e)
			{
			e.printStackTrace();
			}
		return null;
		}

	/**
	 * Convert a byte array to a HEX string.
	 * 
	 * @param baBuffer
	 *          Byte Buffer to convert into HEX string
	 * @return String buffer in hexadecimal format
	 */
	public static String toHex(byte[] baBuffer)
		{
		if (baBuffer!=null)
			{
			StringBuffer sResult=new StringBuffer();
			for (int i=0; i<baBuffer.length; i++)
				sResult.append(String.format("%02x ",baBuffer[i]));
			return sResult.toString();
			}
		return null;
		}

	/** @see #toHex(Byte[], int, int) */
	public static String toHex(Byte[] baBuffer)
		{
		return toHex(baBuffer,-1,-1);
		}

	/**
	 * Convert a Byte array to a HEX string.
	 * 
	 * @param baBuffer
	 *          Byte Buffer to convert into HEX string
	 * @param iHighliteOffset
	 *          Offset into buffer to start highliting from.
	 * @param iHighliteLength
	 *          Number of elements to highlite.
	 * @return String buffer in hexadecimal format
	 */
	public static String toHex(Byte[] baBuffer,int iHighliteOffset,int iHighliteLength)
		{
		if (baBuffer!=null)
			{
			StringBuffer sResult=new StringBuffer();
			// Counts the highlighted elements left to print. It is pushed to -1 after the closing
			// bracket so the bracket is written only once.
			int iHighliteCount=iHighliteLength;
			boolean highliteOff=true;
			for (int i=0; i<baBuffer.length; i++)
				{
				// Every element is preceded by one separator character. It is "[" for the first
				// highlighted element, ":" for the next ones and a space otherwise. A negative
				// offset or a length of 0 turns highlighting off.
				if (iHighliteOffset>=0 && i>=iHighliteOffset && iHighliteCount>0)
					{
					if (highliteOff)
						{
						sResult.append("[");
						highliteOff=false;
						}
					else
						sResult.append(":");
					iHighliteCount--;
					}
				else
					sResult.append(" ");

				// Null elements are printed as "--" so that the columns stay aligned.
				if (baBuffer[i]!=null)
					sResult.append(String.format("%02x",baBuffer[i]));
				else
					sResult.append("--");

				// For example, {1,2,3} with offset 1 and length 2 gives " 01[02:03]". If the range
				// runs past the end of the array, no closing bracket is written.
				if (!highliteOff && iHighliteOffset>=0 && i>=iHighliteOffset && iHighliteCount==0)
					{
					sResult.append("]");
					iHighliteCount--;
					}
				}
			return sResult.toString();
			}
		return null;
		}

	/**
	 * Generates a byte integer, between a start and an end value.
	 * 
	 * @param start
	 *          Start value
	 * @param end
	 *          End value
	 * @param aRandom
	 *          Random generator class to use (must be set at first instantiating it).
	 * @return The random number within the specified range
	 */
	private static byte randomByte(byte start,byte end,Random aRandom)
		{
		if (start>end)
			throw new IllegalArgumentException("Start cannot exceed End.");
		// The range is computed in long so that the full span fits. For example, -128..127 gives
		// 256.
		long range=(long) end-(long) start+1;
		// nextDouble() is in [0,1), so the fraction is in 0..range-1 and the result stays within
		// start..end inclusive.
		long fraction=(long) (range*aRandom.nextDouble());
		byte randomNumber=(byte) Math.round(start+fraction);
		return randomNumber;
		}

	/**
	 * Generates a random integer, between a start and an end value.
	 * 
	 * @param iStart
	 *          Start value
	 * @param iEnd
	 *          End value
	 * @param aRandom
	 *          Random generator class to use (must be set at first instantiating it).
	 * @return The random number within the specified range
	 */
	private static int randomInteger(int iStart,int iEnd,Random aRandom)
		{
		if (iStart>iEnd)
			throw new IllegalArgumentException("Start cannot exceed End.");
		// get the range, casting to long to avoid overflow problems
		long range=(long) iEnd-(long) iStart+1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction=(long) (range*aRandom.nextDouble());
		// For example, 2..6 gives a range of 5 and a fraction of 0..4, so the result is 2..6
		// inclusive.
		int randomNumber=(int) (fraction+iStart);
		return randomNumber;
		}

	/**
	 * Generates a random double integer, between a start and an end value.
	 * 
	 * @param fStart
	 *          Start value
	 * @param fEnd
	 *          End value
	 * @param aRandom
	 *          Random generator class to use (must be set at first instantiating it).
	 * @return The random number within the specified range
	 */
	private static double randomDouble(float fStart,float fEnd,Random aRandom)
		{
		if (fStart>fEnd)
			throw new IllegalArgumentException("Start cannot exceed End.");
		// get the range (computed in float precision)
		double range=fEnd-fStart;
		// compute a fraction of the range, 0 <= frac < range
		double fraction=range*aRandom.nextDouble();
		// The result lies in [fStart, fEnd). For example, 0..1 gives values in [0,1).
		double randomNumber=fraction+fStart;
		return randomNumber;
		}

	/** @see #randomByte(byte, byte, Random) */
	public static byte getRandomByte(byte bStart,byte bEnd)
		{
		return randomByte(bStart,bEnd,randomGenerator);
		}

	/** @see #randomInteger(int, int, Random) */
	public static int getRandomInteger(int iStart,int iEnd)
		{
		return randomInteger(iStart,iEnd,randomGenerator);
		}

	/** @see #randomDouble(float, float, Random) */
	public static double getRandomDouble(int iStart,int iEnd)
		{
		// The int bounds are widened to float. Values beyond 2^24 in magnitude may not be
		// represented exactly.
		return randomDouble(iStart,iEnd,randomGenerator);
		}

	/**
	 * Generates a psudo-random literal name for variables, starting by lower-case consonant, ending by lower-case vowel.
	 * 
	 * @return Generated literal.
	 */
	public static String generateRandomLiteral()
		{
		// Between 2 and 6 consonant-vowel pairs are generated, so a literal is 4 to 12 characters
		// long. It always starts with a consonant and ends with a vowel.
		int iLength=getRandomInteger(2,6);
		String sResult="";
		for (int i=0; i<iLength; i++)
			{
			int iVow=getRandomInteger(0,CA_VOWEL.length-1);
			int iCons=getRandomInteger(0,CA_CONSONANT.length-1);
			sResult+=""+CA_CONSONANT[iCons]+CA_VOWEL[iVow];
			}
		return sResult;
		}

	/**
	 * Generates an array of random literals. see {@link #generateRandomLiteral()}.
	 * 
	 * @param iArrayLength
	 *          Number of elements in the array
	 * @return Array of randomly generated literals. Array has the size of iArrayLength parameter.
	 */
	public static String[] generateArrayOfRandomLiteral(int iArrayLength)
		{
		// A negative length throws NegativeArraySizeException. A length of 0 returns an empty
		// array.
		String[] saResult=new String[iArrayLength];
		for (int i=0; i<saResult.length; i++)
			saResult[i]=generateRandomLiteral();
		return saResult;
		}

	/**
	 * Generates an array of random Byte elements.
	 * 
	 * @param iArrayLength
	 *          Number of elements in the array
	 * @return Array of randomly generated Byte elements. Array has the size of iArrayLength parameter.
	 */
	public static Byte[] generateArrayOfRandomBytes(int iArrayLength)
		{
		Byte[] baResult=new Byte[iArrayLength];
		for (int i=0; i<baResult.length; i++)
			baResult[i]=MiscTools.getRandomByte(Byte.MIN_VALUE,Byte.MAX_VALUE);
		return baResult;
		}

	}//--- [END class] ---
