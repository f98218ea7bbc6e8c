package com.galrolia.utils.command;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Execute command lines on windows. It isn't possible to fully execute powershell commands. i.e. "powershell echo
 * 'Hello' doesn't work properly as the environment is bound to cmd.exe. Write full entry command of powershell
 * instead "powershell -executionpolicy remotesigned -File testWriteFile.ps1 testData"
 */
public class CommandLine
{
	/**
	 * Process exit code, or -1 when starting or waiting failed before waitFor returned.
	 */
	int errorCode;
	/**
	 * Standard output lines joined with no separator; standard error is never included.
	 */
	String result;

	private CommandLine(int errorCode, String result)
	{
		this.errorCode = errorCode;
		this.result = result;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getResult()
	{
		return result;
	}

	public static void main(String[] args)
	{
		Logger.setDisplayLevel(ELogLevel.LOG_ALL);
		executeCommandLine(
				"C:\\Users\\jdoe\\Desktop\\toDelete\\hardwaretester\\testWriteFile.exe test");
	}

	/**
	 * Start process and use two threads to listen to the output and error streams.
	 * 
	 * @param cmd the command to execute
	 * @return the error code and the output of the command
	 */
	public static CommandLine executeCommandLineV2(String cmd)
	{
		return executeCommandLineV2(cmd, null, null);
	}

	/**
	 * Start process and use two threads to listen to the output and error streams.
	 * 
	 * @param cmd the command to execute
	 * @param out consumer of each output line, may be null
	 * @return the error code and the output of the command
	 */
	public static CommandLine executeCommandLineV2(String cmd, Consumer<String> out)
	{
		return executeCommandLineV2(cmd, out, null);
	}

	/**
	 * Start process and use two threads to listen to the output and error streams.
	 * 
	 * @param cmd the command to execute
	 * @param out consumer of each output line, may be null
	 * @param err consumer of each error line, may be null
	 * @return the error code and the output of the command
	 */
	public static CommandLine executeCommandLineV2(String cmd, Consumer<String> out, Consumer<String> err)
	{
		// Same flow as executeCommandLine, but passes an argument array and also forwards each
		// line to the optional consumers.
		Runtime run = Runtime.getRuntime();
		StringBuilder res = new StringBuilder();
		Process p = null;
		int exitValue = -1;
		try
		{
			Map<String, String> envVar =  System.getenv();
			// A non-null environment array replaces the inherited one, so the child sees exactly
			// this copy as KEY=VALUE strings.
			String[] envVarArray = new String[envVar.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : envVar.entrySet()) {
				envVarArray[i] = entry.getKey() + "=" + entry.getValue();
				++i;
			}
			// Setup process
			
			String[] command = new String[] {"cmd", "/X", "/C", "\"" + cmd + "\""};
			Logger.log(ELogLevel.LOG_INFO, "Run cmd : " + Arrays.toString(command));
			p = run.exec(command, envVarArray);

			// Start process
			Process process = p;
			Logger.log(ELogLevel.LOG_INFO, "Started");
			Logger.log(ELogLevel.LOG_INFO, "Waiting for response...");

			// Thread pour afficher le contenu de la console de l'autre programme
			Thread t1 = new Thread(
					() -> readStream(res, process.getInputStream(), System.out, out));
			// Thread pour récupérer les erreurs de la console de l'autre programme
			Thread t2 = new Thread(() -> readStream(null, process.getErrorStream(), System.err, err));
			// Launch threads
			t1.start();
			// Both pipes are drained while waitFor blocks; if a pipe buffer fills, the child
			// stalls and waitFor never returns.
			t2.start();

			// Wait the end of the program
			exitValue = p.waitFor();

			// Wait the end of the reader
			t1.join();
			// Joined after waitFor, so every remaining line is in res before it is read.
			t2.join();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, so a process still running after an exception or interrupt is
			// terminated.
			if (p != null)
				p.destroy();
		}
		// A result is returned even on failure: exit code -1 and whatever output was gathered.
		return new CommandLine(exitValue, res.toString());
	}

	/**
	 * Start process which execute the command line and start 2 threads which stream output and error to the full output
	 * 
	 * @param cmd the command to execute
	 * @return the error code and the output of the command
	 */
	public static CommandLine executeCommandLine(String cmd)
	{
		Runtime run = Runtime.getRuntime();
		StringBuilder res = new StringBuilder();
		Process p = null;
		int exitValue = -1;
		try
		{
			Map<String, String> envVar =  System.getenv();
			String[] envVarArray = new String[envVar.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : envVar.entrySet()) {
				envVarArray[i] = entry.getKey() + "=" + entry.getValue();
				++i;
			}
			// Setup process
			String command = "cmd.exe /C \"" + cmd + "\"";
			Logger.log(ELogLevel.LOG_INFO, "Run cmd : " + command);
			// Runtime splits a single command string on whitespace, unlike the array form used in
			// executeCommandLineV2.
			p = run.exec(command, envVarArray);

			// Start process
			Process process = p;
			Logger.log(ELogLevel.LOG_INFO, "Started");
			Logger.log(ELogLevel.LOG_INFO, "Waiting for response...");

			// Thread pour afficher le contenu de la console de l'autre programme
			Thread t1 = new Thread(() -> readStream(res, process.getInputStream(), System.out));
			// Thread pour récupérer les erreurs de la console de l'autre programme
			Thread t2 = new Thread(() -> readStream(null, process.getErrorStream(), System.err));
			// Launch threads
			t1.start();
			t2.start();

			// Wait the end of the program
			exitValue = p.waitFor();

			// Wait the end of the reader
			t1.join();
			t2.join();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (p != null)
				p.destroy();
		}
		return new CommandLine(exitValue, res.toString());
	}

	private static void readStream(StringBuilder res, InputStream inputStream, PrintStream out)
	{
		readStream(res, inputStream, out, null);
	}

	/**
	 * Each line goes to the consumer, then the console, then the buffer; null targets are skipped,
	 * and readLine drops the line terminators.
	 */
	private static void readStream(StringBuilder res, InputStream inputStream, PrintStream out,
			Consumer<String> outConsumer)
	{
		try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader input = new BufferedReader(inputStreamReader))
		{
			String line;
			while ((line = input.readLine()) != null)
			{
				if (outConsumer != null)
					outConsumer.accept(line);
				if (out != null)
					out.println(line);

				if (res != null)
					res.append(line);
			}
			Thread.sleep(200);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
