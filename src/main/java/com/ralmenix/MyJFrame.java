/*
 * Builds a small Swing window that turns the entries of a chosen directory into a generated Java
 * source file. The user picks or types a folder, and Generate checks that it is a directory before
 * calling writeFile. writeFile lists the folder and writes a class holding a FILESNAME array of
 * entry names, plus one int constant per entry giving its index. Both buttons share the single
 * actionPerformed handler, which tells them apart by event source.
 */
package com.ralmenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MyJFrame extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	JPanel pnlMain;
	JTextField txtFolder;
	JButton btnSelectFolder;
	JButton btnGenerate;
	/**
	 * One chooser is kept for the frame's life, so it starts in the working directory and reopens
	 * where the last pick was made.
	 */
	JFileChooser fc = new JFileChooser(".");
	String name;
	String path;

	public MyJFrame() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pnlMain = new JPanel();
		this.getContentPane().add(pnlMain);
		txtFolder = new JTextField(40);
		btnSelectFolder = new JButton("选择图片目录");
		btnSelectFolder.addActionListener(this);

		btnGenerate = new JButton("开始生成文件");
		btnGenerate.addActionListener(this);

		pnlMain.add(txtFolder);
		pnlMain.add(btnSelectFolder);
		pnlMain.add(btnGenerate);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnSelectFolder) {
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 设置只能选择目录
			int intRetVal = fc.showOpenDialog(this);
			if (intRetVal == JFileChooser.APPROVE_OPTION) {
				txtFolder.setText(fc.getSelectedFile().getPath());
			}
		}

		if (e.getSource() == btnGenerate) {
			// The field is editable, so a typed path is accepted as long as it names an existing
			// directory.
			if (!new File(txtFolder.getText()).isDirectory()) {
				JOptionPane.showMessageDialog(pnlMain, "请选择图片路径!");
			} else {
				if (writeFile())
					JOptionPane.showMessageDialog(pnlMain, "文件已生成!");
			}
		}
	}

	private boolean writeFile() {
		try {
			String readFile = txtFolder.getText();
			File file = new File(readFile);
			// name is reset here on every run, so an IMG prefix from a previous folder does not
			// carry over.
			name = file.getName();
			String className = "PAK_" + name.toUpperCase();
			String[] fileNames = file.list();
			String[] variables = new String[fileNames.length];
			// The relative name puts the file in the working directory, replacing any file of that
			// name.
			FileWriter fw = new FileWriter(className + ".java");
			StringBuffer sb = new StringBuffer();
			sb.append("package com.haopu.pak;\n");
			sb.append("public class " + className + " {\n");
			sb.append("\tpublic final static String[] FILESNAME = {");
			int i = 0;
			for (String fileName : fileNames) {
				// Only the first entry can switch the prefix to IMG, because after it i is nonzero
				// and the else branch is skipped. The regex ensures at least three characters
				// follow the last dot, so the four-character substring stays in range: logo.PNG
				// passes, while a.js never reaches the substring.
				if (i != 0)
					sb.append(",");
				else if (fileName.matches(".*\\.[^.]{3,}") && (fileName.substring(
						fileName.lastIndexOf("."), fileName.lastIndexOf(".")
								+ 4).equalsIgnoreCase(".png")
						|| fileName.substring(
								fileName.lastIndexOf("."),
								fileName.lastIndexOf(".") + 4)
								.equalsIgnoreCase(".JPG"))) {
					name = "IMG";
				}
				sb.append("\"" + fileName + "\"");
				// Each constant is the prefix, the upper-cased name up to its last dot, and its
				// position, e.g. X_BG = 0 for bg.png when the first file is not an image. A name
				// with no dot is taken whole, and each character no identifier takes becomes _.
				variables[i] = name.toUpperCase() + "_"
						+ fileName.toUpperCase().replaceFirst("\\.[^.]*$", "")
								.replaceAll("[^\\p{javaJavaIdentifierPart}]", "_") + " = " + (i++);
			}
			sb.append("};\n");
			// For a folder ui listed as logo.png then bg.jpg, this gives class PAK_UI with
			// FILESNAME {"logo.png","bg.jpg"}, IMG_LOGO = 0 and IMG_BG = 1.
			for (String var : variables) {
				sb.append("\tpublic final static int " + var + ";\n");
			}
			sb.append("}");
			fw.write(sb.toString());
			fw.close();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			// On failure the message is shown and false is returned, so the caller skips its
			// success dialog.
			JOptionPane.showMessageDialog(pnlMain, e.getMessage());
			return false;
		}
	}

	public static void main(String[] args) {
		JFrame f = new MyJFrame();
		f.setSize(640, 480);
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}
}
