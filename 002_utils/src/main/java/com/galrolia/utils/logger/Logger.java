/*
 * Writes timestamped lines tagged with the caller to standard output, and also to standard error
 * for LOG_ERROR, filtered by a process-wide display level. createLog creates the dated log
 * directory. Outside debug mode it also zips that directory's contents once they pass 50,000,000
 * bytes, then points System.out and System.err at out.txt and err.txt inside it, so later log
 * calls land in those files. The typed overloads only turn their value into text and delegate to
 * the Object version.
 */
package com.galrolia.utils.logger;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.date.DateUtils;
import com.galrolia.utils.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger {
	private static final String COMPRESSED_LOG_DIR = "logsZipped";

	/**
	 * Computed once when the class loads, so a long-running process keeps writing into the
	 * directory of its start date.
	 */
	public static final String LOG_DIR = "logs/" + DateUtils.getDate();
	public static final String OUT_FILE = LOG_DIR + "/out.txt";
	public static final String ERROR_FILE = LOG_DIR + "/err.txt";

	private static boolean debugMode = false;
	private static ELogLevel displayLevel = ELogLevel.LOG_INFO;

	private static final int INFO_LENGTH = 50;

	public static void setDisplayLevel(ELogLevel level) {
		Logger.displayLevel = level;
	}

	public static ELogLevel getDisplayLevel() {
		return displayLevel;
	}

	public static void log(ELogLevel level, Object message) {
		if (!isLogLevelEnabled(level)) return;

		LocalDateTime now = LocalDateTime.now();
		int hour = now.getHour();
		int minute = now.getMinute();
		int second = now.getSecond();
		// Nanoseconds within the second are reduced to milliseconds, e.g. 123_456_789 becomes 123.
		int millisecond = now.getNano() / 1_000_000;

		// zero-pad hour, minute, second and millisecond
		String nowString = String.format("[%02d:%02d:%02d:%03d]", hour, minute, second, millisecond);

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// Index 0 is getStackTrace and 1 is this method. The overloads add frames of Logger, so the
		// caller is the first frame after those that is not in Logger.
		int callerIndex = 2;
		while (Logger.class.getName().equals(stackTraceElements[callerIndex].getClassName())) callerIndex++;
		StackTraceElement traceElement = stackTraceElements[callerIndex];
		String className = traceElement.getClassName();

		StringBuilder res = new StringBuilder(nowString);
		res.append(" (");
		// Only the simple name after the last dot is kept, e.g. "a.b.Foo" gives "Foo".
		res.append(className.substring(className.lastIndexOf('.') + 1));
		res.append('.');
		res.append(traceElement.getLineNumber());
		res.append(") ");

		// Pads the prefix with spaces to 48 characters so that "| " starts at column 48; a prefix
		// already that long gets no padding.
		for(int i = res.length(); i < INFO_LENGTH - 2; ++i) res.append(" ");

		res.append("| ");
		// Each newline in the message is replaced by space, which starts a new line indented by
		// spaces and a fresh "| ", so every message line carries the separator.
		if (message == null) res.append("null");
		else res.append(message.toString().replaceAll("\\n", space));

		// Errors go to System.err in addition to System.out, so they appear in both streams.
		switch(level) {
			case LOG_ERROR:
				System.err.println(res);
				break;
			case LOG_INFO:
			default:
				break;
		}

		System.out.println(res);
	}

	public static boolean isLogLevelEnabled(ELogLevel level) {
		// A level is shown when its swig value is at least that of the display level, so raising
		// the display level hides the lower levels.
		return displayLevel.swigValue() <= level.swigValue();
	}

	public static void log(ELogLevel level, boolean b) {
		log(level, String.valueOf(b));
	}

	public static void log(ELogLevel level, byte b) {
		log(level, String.valueOf(b));
	}

	public static void log(ELogLevel level, short s) {
		log(level, String.valueOf(s));
	}

	public static void log(ELogLevel level, int i) {
		log(level, String.valueOf(i));
	}

	public static void log(ELogLevel level, long l) {
		log(level, String.valueOf(l));
	}

	public static void log(ELogLevel level, float f) {
		log(level, String.valueOf(f));
	}

	public static void log(ELogLevel level, double d) {
		log(level, String.valueOf(d));
	}

	public static void createLog() throws FileNotFoundException {
		File logDir = new File(LOG_DIR);
		logDir.mkdirs();

		if(!isDebugMode()) {
			long length = FileUtils.getFileSize(logDir);
			// compress old logs
			if(length > 50_000_000) {
				compressLogs();
			}

			// set System out and err to logs files
			System.setOut(new PrintStream(new FileOutputStream(OUT_FILE), true));
			System.setErr(new PrintStream(new FileOutputStream(ERROR_FILE), true));
		}
	}

	static String space = "\n                                                | ";

	private static void compressLogs() {
		// This runs before createLog redirects the streams, so the message goes to whatever
		// streams are in place at that moment.
		log(ELogLevel.LOG_INFO, "Compressing Logs");

		// The archive is named after the current date, so a second compression on the same date
		// overwrites the earlier zip.
		File f = new File(COMPRESSED_LOG_DIR + File.separator + DateUtils.getDate() + ".zip");
		f.getParentFile().mkdirs();

		try(ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(f))) {

			File[] logs = new File(Logger.LOG_DIR).listFiles();
			if(logs != null) {
				for (File fileToZip : logs) {

					try(FileInputStream fis = new FileInputStream(fileToZip)) {
						ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
						zipOut.putNextEntry(zipEntry);

						byte[] bytes = new byte[1024];
						int length;
						while ((length = fis.read(bytes)) >= 0) {
							zipOut.write(bytes, 0, length);
						}
					} catch(Exception e) {
						// silently remove and go to next log
					}

					// The file is deleted whether or not its copy into the archive succeeded.
					fileToZip.delete();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDebugMode(boolean debugMode) {
		Logger.debugMode = debugMode;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

}
