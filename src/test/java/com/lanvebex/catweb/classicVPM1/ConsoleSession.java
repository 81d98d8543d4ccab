package com.lanvebex.catweb.classicVPM1;

import com.lanvebex.catweb.portal.ConsolePortal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * A console portal started on a data file, as the program starts it; each run gives what the commands printed.
 */
public class ConsoleSession {
	/**
	 * Each run resets and returns this buffer, so it holds only the output of the commands of the
	 * latest run.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsolePortal portal;

	public ConsoleSession(String theDataFile) throws Exception {
		// The stream flushes on each println, so the output is in the buffer when run reads it.
		portal = new ConsolePortal(theDataFile, new PrintStream(out, true));
	}

	/** A session on the test data file, with the records given added. */
	public ConsoleSession(String theDataFile, String theExtraRecords) throws Exception {
		// The extra records go into a temporary copy, and the data file itself is never written.
		this(copy(theDataFile, theExtraRecords));
	}

	public String run(String... theCommands) {
		// Output of earlier runs is dropped here.
		out.reset();
		for (String aCommand : theCommands)
			portal.execute(aCommand);
		return out.toString();
	}

	public static String copy(String theDataFile, String theExtraRecords) throws Exception {
		// The copy is deleted when the JVM exits.
		File f = File.createTempFile("vpm1", ".vpm1");
		f.deleteOnExit();
		// The records are appended as given, so each one must end in its own newline.
		Files.writeString(f.toPath(), Files.readString(new File(theDataFile).toPath()) + theExtraRecords);
		return f.getPath();
	}
}
