/*
 * Static helpers for the game: gzip file expansion, MD5 and hex encoding, Base64 text encoding,
 * client ID creation and checking, dp/px conversion, loading a bitmap over HTTP, posting a sample
 * notification, and a set of small .dat files under a best folder. Each file path is built from
 * getExternalStorageDirectory, which picks its root from the GameEnvironment.SDCARDMODEL flag, so
 * the exists, save and read methods for one file see the same file only while that flag keeps its
 * value. Each save method writes on a new background thread and returns at once, so a read right
 * after it may find the old file, no file or a partly written one. Each read method joins the
 * file's lines with the line breaks removed and returns null when reading fails.
 */
package com.ixvoro.dnd.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Pattern;

public class ToolUtils {

	/**
	 * IDs that checkGenarateClientId accepts on an exact, case-sensitive match, before and apart
	 * from its format test; none of them starts with "A202", so without this list each would be
	 * rejected.
	 */
	public static String[] ACCOUNT = {
			"1PhHvZm9XPfKlQlGLqpPmr1oJfI3",
			"3BsMA6oZ3STzlVRCeMBgmWjBC4q1",
	        "3LuVJAaw3UXbPJgnSQaMZTHZmTF2",
	        "3OCk0hJbhRfDKW1pQmx2xhSMiSf1",
	        "675244moGaR9b8CMwAU43qSASF23",
	        "7jnqXwCe9MRN1NMdJySxpxA3L4f2",
	        "9lUmOdtOmLWaoupRQYzHw9fdNqS2",
	        "AII22ELvBBeAgXYDxOG4fvE5lHR2",
	        "BKgHgkOTCrcijmh2nVKSmnq5Q972",
	        "GeQInDGv1vgK2H4ZiEsEGh5rUyD2",
	        "Kb1TdzjEWRZL4pMRJ3f9ys9uZOu1",
	        "MKqKUF5PdTUx62sX6kxeYa02xHf2",
	        "N060dRZcmicV3jjNzzz52axC2Q72",
	        "PUPckFTf8kP91RfO88oP16isYIr2",
	        "VhGZmvoV8MaiMiQH0ga7mdbj22O2",
	        "WOaCBCxwikZEWkaK2KRtkYqv3R62",
	        "bWyPt0Y9AoSE1AFSSagFWd5lVJi2",
	        "eILyCwyJZZaECt2J1WIB5jxiFI72",
	        "i28AO9Z0FjO1pIMTiz1OYJiJvTG2",
	        "iHT0hgPkUrTzogKAJHHwAR6tewT2",
	        "li6yHyWP8qQC620gpgiWTKowQtf1",
	        "rvrc9jzGqvdGjQVzwzVCMpNiN6m2",
	        "t97cr09PYpRASi9fBbRI1MVCNKv2",
	        "tTXvioJAkOajYWHd2WUzBl9akQm1",
	        "vPJvK1nNIvcKw1Kdyol6Eelux7u2",
	        "w8XhBR1wq8QfICiKeCby0qDyTXq2",
	        "xZqmQBK9kzcPQ20QUhCN6KASU412",
	        "xv3t6Y6WRONQM16RLvTULI3dZpA3",
	        "y541MGbnwYabDZnmDVZGaBa1PKw2",
	        "xcpRsEOoOhRgLT4lLLLpXHc45cj1",
	        "zgDcwygwvghwbuVPWBarv7sHDKz2"};
	        
	/**
	 * 解压指定的 .gz 文件到目标文件
	 * @param inFileName
	 * @param outFileName
	 */
    public static boolean  doUncompressFile(String inFileName,String outFileName) {  
        // Returns true only after the whole input has been copied. It returns false, after
        // printing the stack trace, when the name has no final "gz" extension, the input cannot be
        // opened, the output cannot be created, or reading, writing or closing fails.
        try {
            // The case of the extension is ignored, so "a.GZ" passes, while "gz" and ".gz" fail
            // because getExtension returns "" for them.
            if (!getExtension(inFileName).equalsIgnoreCase("gz")) {  
                System.err.println("File name must have extension of \".gz\"");  
                return false;
            }  
  
            System.out.println("Opening the compressed file.");  
            MultiMemberGZIPInputStream in = null;  
            FileOutputStream out = null;  
            try {  
                in = new MultiMemberGZIPInputStream(new FileInputStream(inFileName));  
            }  
            catch(FileNotFoundException e) {  
                e.printStackTrace();  
                return false;
            }  
  
            try {  
                out = new FileOutputStream(outFileName);  
            }  
            catch(FileNotFoundException e) {  
                e.printStackTrace();  
                in.close();
                return false;
            }  
            // Copies 1024 bytes at a time; read returns -1 at the end of the data, which ends the
            // loop, and a return of 0 would also end it.
            byte[] buf = new byte[1024];  
            int len;  
            try {
                while ((len = in.read(buf))> 0) {  
                    out.write(buf, 0, len);  
                }  
            } finally {
                in.close();  
                out.close();  
            }
            return true;
        } catch (IOException e) {
			e.printStackTrace();
		}
        return false;
    }
  
    /** 
     * Returns the extension of the give file, i.e. the characters  
     * after the right-most dot.  The return value doesn't have the 
     * dot.  Returns the empty string if the filename begins with a  
     * dot or has no dot. 
     * @param filename The filename to check 
     * @return The extension or empty string 
     */  
    private static String getExtension(String filename) {  
        int dotPos = filename.lastIndexOf('.');  
        // Example: "archive.tar.gz" has its last dot before "gz" and yields "gz"; "file." has the
        // dot as its last character and yields "".
        if (0 < dotPos && dotPos < filename.length() - 1) { 
            return filename.substring(dotPos + 1);  
        }  
        else {  
            return "";  
        }  
    }  

	/**
	 * Lowercase hex digits, indexed by a nibble value from 0 to 15.
	 */
	private static final char DIGITS[] = 
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Turns each byte into two hex characters, high nibble first; an empty array gives an empty
	 * result.
	 */
	public static  char[] encodeHex(byte[] data) 
	{ 
		int l = data.length;
		char[] out = new char[l << 1];
		// two characters form the hex value. 
		for (int i = 0, j = 0; i < l; i++) 
		{ 
			// Masking with 0xF0 before the unsigned shift keeps the sign of a negative byte out of
			// the index: byte -1 gives 0xF0, then 15, so 'f', and the low nibble is also 15, so
			// the pair is "ff".
			out[j++] = DIGITS[(0xF0 & data[i]) >>> 4]; 
			out[j++] = DIGITS[0x0F & data[i]]; 
	   } 
	   return out; 
	} 

	/**
	 * MD5校验
	* @Title: getFileMD5
	* @return String
	 */
	public static String getFileMD5(File file) 
	{ 
		// Feeds the file into the MD5 digest in 1024-byte chunks; on any exception, such as a
		// missing or unreadable file, it prints the trace and returns null.
		int bufferSize = 1024; 
		MessageDigest digest = null;
		try 
		{
			digest = MessageDigest.getInstance( "MD5" );
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[ bufferSize ];
			int read = 0; 
			while ((read = fis.read(buffer, 0, bufferSize)) != -1)
				digest.update(buffer, 0, read);
			fis.close();
		}catch( Exception e ) 
{ 
		   e.printStackTrace(); 
		   return null; 
	   } 
	   byte[] hashValue = digest.digest();
	   // An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters; DIGITS is
	   // already lowercase.
	   return new String(encodeHex(hashValue)).toLowerCase();
		   }
	/**
	 * 生成客户端唯一ID
	 * @return
	 */
	public static String getGenarateClientId() 
	{
		// Builds "A", then the year, then month, day, hour (24-hour), minute and second at two
		// digits each, then six random digits; with a four-digit year that is 21 characters.
		Calendar now = Calendar.getInstance(); 
		Random r = new SecureRandom(); 
		int year = now.get(Calendar.YEAR); 
		int month = now.get(Calendar.MONTH)+1;//注意要加1 
		int date = now.get(Calendar.DATE); 
		int hour = now.get(Calendar.HOUR_OF_DAY); 
		int minute = now.get(Calendar.MINUTE); 
		int second = now.get(Calendar.SECOND); 
		// nextInt(900000) gives 0 to 899999, so adding 100000 gives 100000 to 999999: always six
		// digits with no leading zero.
		int last = r.nextInt(900000) + 100000; 

		// The "00" pattern pads single values, so 7 becomes "07" and the date part keeps a fixed
		// width.
		DecimalFormat df = new DecimalFormat("00"); 
		String dateStr = new StringBuffer() 
		.append("A") 
		.append(year) 
		.append(df.format(month)) 
		.append(df.format(date)) 
		.append(df.format(hour)) 
		.append(df.format(minute)) 
		.append(df.format(second)) 
		.append(last).toString(); 
		return dateStr; 
	}
	
	/**
	 * Returns true when s equals an ACCOUNT entry; otherwise only when s starts with "A202" and
	 * everything after its first character is an optional sign followed by ASCII digits. Example:
	 * "A202" plus digits passes, while "A202x" fails because "202x" does not match the pattern.
	 */
	public static boolean checkGenarateClientId(String s) {
		boolean if_checked = false; 
		String currect_s =
		         s.substring(Math.min(1, s.length())); 
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		System.out.println("currect s= " +currect_s);
		if_checked = pattern.matcher(currect_s).matches(); 
		for(int i=0;i<ACCOUNT.length;i++)
		{
			if(s.equals(ACCOUNT[i]))
			{
				return true;
			}
		}
		// indexOf returns 0 only when s begins with "A202", so any other start overrides the
		// pattern result.
		if(s.indexOf("A202")!=0)
			if_checked=false;
		return if_checked;
		}
	
	/**
	 * Encodes the UTF-8 bytes as Base64 on one line with no line breaks, e.g. "ab" gives "YWI=";
	 * null, or an encoding error, gives "".
	 */
	public static String getBase64(String str) {
	    if (str != null) {
	        try {
	            return new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	    }
	    return "";
	}

	// MD5加密，32位
	public static String getMD5(String str) {
	    // Hashes the UTF-8 bytes of str and returns 32 lowercase hex characters; if MD5 or UTF-8
	    // is not available it returns "".
	    try {
	        // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
	        MessageDigest md = MessageDigest.getInstance("MD5");

	        // 计算后获得字节数组,这就是那128位了
	        byte[] bs = md.digest(str.getBytes("UTF-8"));

	        // 用来将字节转换成 16 进制表示的字符
	        return bytesToHex1(bs);

	    } catch (NoSuchAlgorithmException e) {
	        return "";
	    } catch (UnsupportedEncodingException e) {
	        return "";
	    }
	}
	/**
	 * Joins the bytes as two hex characters each: byte 0x0a gives "a" from toHexString, which is
	 * padded to "0a".
	 */
	private static String bytesToHex1(byte[] md) {  
        // 加密后的16进制字符串  
        StringBuilder builder = new StringBuilder();  
        for (int i = 0; i < md.length; i++) {  
            // 和0xff相与，取字节的无符号值  
            String value = Integer.toHexString(md[i] & 0xff);  
            if (value.length() == 1) {  
                builder.append("0");  
                builder.append(value);  
            } else {  
                builder.append(value);  
            }  
        }  
        return builder.toString();  
    }  
	
	/**
	 * Checks only that the file exists, not its content or size.
	 */
	public static boolean isDeviceFileExit()
	{
		String path = getExternalStorageDirectory()+"/best/device.dat";
		File file = new File(path);
		if(file.exists())
			return true;
		return false;
	}
	
	/**
	 * The array is not copied, so the thread writes whatever the array holds when it runs. An
	 * existing file is deleted first; when there is none, the parent directories are created so
	 * that the FileOutputStream can open the path. Errors are only printed, and the caller is not
	 * told whether the write worked.
	 */
	public static void	saveDeviceFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/device.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					// An empty array still gives an empty file, because the FileOutputStream above
					// has already created it.
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Reads with the platform's default charset and drops the line breaks, so "ab" and "cd" on two
	 * lines give "abcd"; an empty file gives "", and a missing file raises a
	 * FileNotFoundException, which this IOException catch handles by returning null.
	 */
	@SuppressWarnings("deprecation")
	public static String	readDeviceFile()
	{
		String res = "";
		try {  
	        File urlFile = new File(getExternalStorageDirectory()+"/best/device.dat");
	        InputStreamReader isr = new InputStreamReader(
	                new FileInputStream(urlFile));  
	        BufferedReader br = new BufferedReader(isr);  
	          
	        String line = ""; 
	        while ((line = br.readLine()) != null) {  
	            res += line;  
	        }  
	        br.close();
	    } catch (IOException e) {  
	        e.printStackTrace();
	        return null;
	    }  
		return res;  
	}
	
	
	/** 
	 * 递归删除文件夹中的所有文件 
	 * @param file
	 */  
	public static void RecursionDeleteFile(File file){  
		  // Deletes files first and the directory last, since File.delete fails on a directory
		  // that still has entries; a path that is neither a file nor a directory, such as a
		  // missing one, is left alone.
		  if(file.isFile()){  
		    file.delete();  
		    return;  
		  }
		  if(file.isDirectory()){  
		    File[] childFile = file.listFiles();  
		    // listFiles returns null when the directory cannot be listed; that case, like an empty
		    // directory, goes straight to a single delete attempt.
		    if(childFile == null || childFile.length == 0){  
		      file.delete();
		      return;  
		    }  
		    for(File f : childFile){  
		      RecursionDeleteFile(f);  
		    }  
		    file.delete();
		  }  
		}
	public static void createGameLog()
	{
		// mkdirs also creates any missing parent folders, and nothing is done when the folder
		// already exists.
		String path = getExternalStorageDirectory()+"/gamelog/";
		File file = new File(path);
		if(!file.exists())
			file.mkdirs();
	}
	public static boolean isInfoFileExit()
	{
		// Same existence check as isDeviceFileExit, for info.dat, with the result also logged.
		String path = getExternalStorageDirectory()+"/best/info.dat";
		File file = new File(path);
		Log.i("baijie"," isInfoFileExit = "+file.exists());
		if(file.exists())
			return true;
		return false;
	}
	
	/**
	 * Same delete-or-create-parents and background write as saveDeviceFile, aimed at info.dat,
	 * with errors also logged.
	 */
	public static void	saveInfoFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/info.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					Log.i("baijie","saveInfoFile 1 ex ="+e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("baijie","saveInfoFile 2 ex ="+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Works like readDeviceFile on info.dat, with a separate catch for a missing file; both
	 * failures log and return null.
	 */
	@SuppressWarnings("deprecation")
	public static String	readInfoFile()
	{
		String res = "";
		try {
	        File urlFile = new File(getExternalStorageDirectory()+"/best/info.dat");
	        FileInputStream fs = new FileInputStream(urlFile);  
	        BufferedReader br = new BufferedReader(new InputStreamReader(fs));  
	        String line = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile1 e = "+e.toString());
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile2 e = "+e.toString());
			return null;
		}
		return res;  
	}
	//dp 与 px 换算  
	public static int dip2px(Context context, float dpValue) {  
	    // Adding 0.5 before the int cast rounds positive results to the nearest whole number: 3dp
	    // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}  
	  
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // The reverse of dip2px, with the same rounding: 5px at density 1.5 gives 3.33 + 0.5 =
	    // 3.83, so 3.
	    return (int) (pxValue / scale + 0.5f);  
	}

	public static File getExternalStorageDirectory()
	{
		// When the flag is set, the shared external storage root is used; otherwise the
		// app-specific external files directory of GameApplication.instance is used.
		if(GameEnvironment.SDCARDMODEL)
			return Environment.getExternalStorageDirectory();
		else
			return GameApplication.instance.getExternalFilesDir(null);
	}
	
	/**
	 * An instance method, so it needs a ToolUtils object; it returns null for a malformed URL, on
	 * an I/O failure, or when BitmapFactory cannot decode the data.
	 */
	public Bitmap getUrlBitMap(String IconUrl)
	{
		Bitmap bitmap = null;
		URL url = null;
		try 
		{
			url = new URL(IconUrl);
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return bitmap;
		}
		HttpURLConnection conn;
		try 
		{
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 当前用户信息文件
	 * @return
	 */
	public static boolean isCurrectInfoFileExit()
	{
		// Existence check for currectinfo.dat; the log line uses the same text as isInfoFileExit.
		String path = getExternalStorageDirectory()+"/best/currectinfo.dat";
		File file = new File(path);
		Log.i("baijie"," isInfoFileExit = "+file.exists());
		if(file.exists())
			return true;
		return false;
	}
	/**
	 * Background write of currectinfo.dat, following saveDeviceFile's steps; the data array is
	 * written as it is when the thread runs.
	 */
	public static void	saveCurrectInfoFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/currectinfo.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					Log.i("baijie","saveInfoFile 1 ex ="+e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("baijie","saveInfoFile 2 ex ="+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Reads currectinfo.dat as one string without line breaks, or returns null on failure.
	 */
	@SuppressWarnings("deprecation")
	public static String	readCurrectInfoFile()
	{
		String res = "";
		try {
	        File urlFile = new File(getExternalStorageDirectory()+"/best/currectinfo.dat");
	        FileInputStream fs = new FileInputStream(urlFile);  
	        BufferedReader br = new BufferedReader(new InputStreamReader(fs));  
	        String line = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile1 e = "+e.toString());
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile2 e = "+e.toString());
			return null;
		}
		return res;  
	}

	/**
	 * 连接游戏文件
	 * @return
	 */
	public static boolean isQuickGameFileExit()
	{
		// Existence check for quickgame.dat, logged under the same label as the info file.
		String path = getExternalStorageDirectory()+"/best/quickgame.dat";
		File file = new File(path);
		Log.i("baijie"," isInfoFileExit = "+file.exists());
		if(file.exists())
			return true;
		return false;
	}
	/**
	 * Background write of quickgame.dat, following saveDeviceFile's steps; errors are only logged
	 * and printed.
	 */
	public static void	saveQuickGameFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/quickgame.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					Log.i("baijie","saveInfoFile 1 ex ="+e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("baijie","saveInfoFile 2 ex ="+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Reads quickgame.dat as one string without line breaks, or returns null on failure.
	 */
	@SuppressWarnings("deprecation")
	public static String	readQuickGameFile()
	{
		String res = "";
		try {
	        File urlFile = new File(getExternalStorageDirectory()+"/best/quickgame.dat");
	        FileInputStream fs = new FileInputStream(urlFile);  
	        BufferedReader br = new BufferedReader(new InputStreamReader(fs));  
	        String line = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile1 e = "+e.toString());
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile2 e = "+e.toString());
			return null;
		}
		return res;  
	}
	
	/**
	 * FacebookID绑定记录表 
	 * @return
	 */
	public static boolean isFaceBookIdBindProviderIDExit()
	{
		// Existence check for FaceBookIdBindProviderID.dat.
		String path = getExternalStorageDirectory()+"/best/FaceBookIdBindProviderID.dat";
		File file = new File(path);
		Log.i("baijie"," FaceBookIdBindProviderID = "+file.exists());
		if(file.exists())
			return true;
		return false;
	}
	
	/**
	 * Background write of FaceBookIdBindProviderID.dat, following saveDeviceFile's steps.
	 */
	public static void	saveFaceBookIdBindProviderIDFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/FaceBookIdBindProviderID.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					Log.i("baijie","saveFaceBookIdBindProviderID 1 ex ="+e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("baijie","saveFaceBookIdBindProviderID 2 ex ="+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Reads FaceBookIdBindProviderID.dat as one string without line breaks, or returns null on
	 * failure.
	 */
	public static String	readFaceBookIdBindProviderIDFile()
	{
		String res = "";
		try {
            File urlFile = new File(getExternalStorageDirectory()+"/best/FaceBookIdBindProviderID.dat");
	        FileInputStream fs = new FileInputStream(urlFile);  
	        BufferedReader br = new BufferedReader(new InputStreamReader(fs));  
	        String line = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile1 e = "+e.toString());
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			Log.i("baijie","readInfoFile2 e = "+e.toString());
			return null;
		}
		return res;  
	}
	
	
	/**
	 * googleID绑定记录表 
	 * @return
	 */
	public static boolean isGoogleIdBindProviderIDExit()
	{
		// Existence check for GoogleIdBindProviderID.dat; the log label is the same as in
		// isFaceBookIdBindProviderIDExit.
		String path = getExternalStorageDirectory()+"/best/GoogleIdBindProviderID.dat";
		File file = new File(path);
		Log.i("baijie"," FaceBookIdBindProviderID = "+file.exists());
		if(file.exists())
			return true;
		return false;
	}
	
	/**
	 * Background write of GoogleIdBindProviderID.dat, following saveDeviceFile's steps.
	 */
	public static void	saveGoogleIdBindProviderIDFile(final byte[] data)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = getExternalStorageDirectory()+"/best/GoogleIdBindProviderID.dat";
				File file = new File(path);
				if(file.exists())
				{
					file.delete();
				}
				else
				{
					File parentFile = new File(file.getParentFile().getPath());
					parentFile.mkdirs();
				}
				try {
					InputStream inputStream = new ByteArrayInputStream(data);
					FileOutputStream outStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) > 0)
						outStream.write(buffer, 0, readBytes);
					inputStream.close();
					outStream.close();
					System.gc();
				} catch (FileNotFoundException e) {
					Log.i("baijie","saveGoogleIdBindProviderID 1 ex ="+e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("baijie","saveGoogleIdBindProviderID 2 ex ="+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Reads GoogleIdBindProviderID.dat as one string without line breaks, or returns null on
	 * failure.
	 */
	public static String	readGoogleIdBindProviderIDFile()
	{
		String res = "";
		try {
            File urlFile = new File(getExternalStorageDirectory()+"/best/GoogleIdBindProviderID.dat");
	        FileInputStream fs = new FileInputStream(urlFile);  
	        BufferedReader br = new BufferedReader(new InputStreamReader(fs));  
	        String line = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("baijie","readGoogleIdBindProviderIDFile1 e = "+e.toString());
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			Log.i("baijie","readGoogleIdBindProviderIDFile2 e = "+e.toString());
			return null;
		}
		return res;  
		
	}


	/**
	 * 推送测试
	 */
	public static void testNotification() {
		// Needs GameActivity.instance to be set, since it supplies the channel ID, the icon
		// resources and the notification service.
		Log.i("baijie", "testNotification  +++++++++++++++++++++++++++++ ");
		String channelId = GameActivity.instance.getString(R.string.default_notification_channel_id);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(GameActivity.instance, channelId)
						.setSmallIcon(R.drawable.ic_stat_name)
						.setLargeIcon(BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.mipmap.ic_launcher))

						//消息内容
						.setContentTitle("領主様、体力が満タンになりました。早速練習場へ向かいましょう！")
						.setContentText("領主様、体力が満タンになりました。早速練習場へ向かいましょう！")
						.setAutoCancel(true)
						.setSound(defaultSoundUri);

		NotificationManager notificationManager = (NotificationManager) GameActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8.0 on, a notification is posted only to a channel that exists, so the
		// channel is registered before notify; registering an ID that already exists does not
		// create a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "領主様、体力が満タンになりました。早速練習場へ向かいましょう！",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		// ID 0 is fixed, so each call replaces this app's earlier notification with that ID rather
		// than adding another.
		notificationManager.notify(0, notificationBuilder.build());
	}
}
