/*
 * Drives MyJFrame through its buttons and text field on the Swing event thread, then checks the
 * PAK_<FOLDER>.java files it writes into the working directory. Each test gets a fresh frame, and
 * tearDown disposes it and deletes every PAK_*.java there so no test sees another's output. Clicks
 * that open modal dialogs go through press, which posts the click and polls for the dialog,
 * leaving the test thread free to fill in or close it.
 */
package com.ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyJFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MyJFrame frame;

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame = new MyJFrame());
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		for (File pak : pakFiles())
			pak.delete();
	}

	@Test
	public void choosesFolderAndGeneratesPak() throws Exception {
		File dir = folder("ui", "bg.png", "btn_ok.png", "title.jpg");
		// The chooser is expected as the first component of the dialog's content pane.
		JFileChooser chooser = (JFileChooser) press(frame.btnSelectFolder).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		// Waits until events already queued, such as those from closing the chooser, have run
		// before the field is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(dir.getPath(), frame.txtFolder.getText());
		assertEquals("文件已生成!", generate());
		assertPak("UI", "IMG", "bg.png", "btn_ok.png", "title.jpg");
	}

	@Test
	public void emptyFieldOrFilePathAsksForPathAndWritesNothing() throws Exception {
		// Generating with an empty field, and again with a plain file's path, both only prompt and
		// write no file.
		assertEquals("请选择图片路径!", generate());
		type(tmp.newFile("bg.png"));
		assertEquals("请选择图片路径!", generate());
		assertEquals(0, pakFiles().length);
	}

	@Test
	public void typedPathNamesEachPakAfterItsFolder() throws Exception {
		type(folder("icons", "a.png", "b.png"));
		assertEquals("文件已生成!", generate());
		type(folder("sfx", "a.txt", "b.ogg"));
		assertEquals("文件已生成!", generate());
		assertPak("ICONS", "IMG", "a.png", "b.png");
		assertPak("SFX", "SFX", "a.txt", "b.ogg");
		type(folder("data", "readme", "x.js"));
		assertEquals("文件已生成!", generate());
		assertPak("DATA", "DATA", "readme", "x.js");
		// The output file is named after the folder, not after the prefix.
		assertFalse(new File("PAK_IMG.java").exists());
	}

	private File folder(String name, String... files) throws Exception {
		File dir = tmp.newFolder(name);
		for (String file : files)
			new File(dir, file).createNewFile();
		return dir;
	}

	private void type(File dir) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.txtFolder.setText(dir.getPath()));
	}

	private static File[] pakFiles() {
		return new File(".").listFiles((dir, n) -> n.startsWith("PAK_") && n.endsWith(".java"));
	}

	/** Clicks the button on the event thread and returns the modal dialog it opens. */
	private static JDialog press(JButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		// Allows 250 scans, 20 ms apart, so about five seconds; the sleep runs only after a scan
		// finds no showing dialog.
		for (int tries = 0; tries < 250; tries++, Thread.sleep(20))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
		throw new AssertionError("no dialog opened");
	}

	/** Presses 开始生成文件, closes the message dialog and returns its text. */
	private String generate() throws Exception {
		JDialog dialog = press(frame.btnGenerate);
		Object message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return (String) message;
	}

	private static void assertPak(String folder, String prefix, String... names) throws Exception {
		String java = new String(Files.readAllBytes(new File("PAK_" + folder + ".java").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(java.startsWith("package com.haopu.pak;\n"));
		assertTrue(java.contains("public class PAK_" + folder + " {"));
		Matcher array = Pattern.compile("FILESNAME = \\{(.*)\\};").matcher(java);
		assertTrue(array.find());
		// Strips quotes and splits on commas, so {"a.png","b.png"} becomes [a.png, b.png].
		List<String> listed = Arrays.asList(array.group(1).replace("\"", "").split(","));
		assertEquals(names.length, listed.size());
		for (String name : names) {
			// Drops everything from the first dot and uppercases, so btn_ok.png with prefix IMG
			// must appear as IMG_BTN_OK = 1; when it is second in the array.
			String constant = prefix + "_" + name.replaceFirst("\\..*", "").toUpperCase();
			assertTrue(java.contains(constant + " = " + listed.indexOf(name) + ";"));
		}
	}
}
