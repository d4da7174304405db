/*
 * Runs a document application around a polling thread. The constructor detects Mac OS X and Web
 * Start, registers the menu handling, reads the preferences and queues a launch. start then runs a
 * loop that checks static flags every exitDelay ms, opens a new or given DocWindow, and ends the
 * process once something has launched and DocWindow.wVector is empty. actionPerformed,
 * handleOpenFile and main only set flags, so windows open on the loop thread. The preferences file
 * holds a version string, the encoded registration and then subclass settings.
 */
package org.solrono.application;

import com.apple.eio.FileManager;
import com.apple.mrj.MRJFileUtils;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

import org.solrono.doc.DocWindow;
import org.solrono.doc.ErrorDialog;
import org.solrono.doc.MessageDialog;

public class Application implements Runnable, ActionListener {
	private static long regNumber=0;
	private static String regName="";
	private static final double modulus=1.0004851E07;
	private static final double scale=1.0304852E07;
	protected static String prefPath="";
	public static String name;
	public static String version="1.0.0";
	protected Thread wThread;
	protected static boolean launch=false;
	protected static boolean open=false;
	protected static boolean launched=false;
	protected static boolean exit=false;
	protected static File openFile;
	protected static int wWidth=275;
	protected static int wHeight=325;
	protected long exitDelay=100; //exit check millisecond delay
	public static boolean MACOSX;
	public static boolean WEBSTART;
	
	public Application() {
		super();
		try {
			MACOSX=System.getProperty("mrj.version")!=null;
			}
		catch (Exception e) {
			MACOSX=false;
			}
		try {
			WEBSTART=System.getProperty("javawebstart.version")!=null;
			}
		catch (Exception ex) {
			WEBSTART=false;
			}
		macOSXRegistration();
		setupVersion();
		setupPrefPath();
		setupAppName();
		readPrefs();
		actionPerformed(new ActionEvent(this,ActionEvent.ACTION_FIRST,"LAUNCH"));
		}
	/**
	 * getClass names the running subclass. On Mac the file goes in the Preferences folder, or a
	 * relative "Preferences" if lookup fails; elsewhere it goes in the home directory, or the
	 * working directory when there is none.
	 */
	protected void setupPrefPath() {
		if (System.getProperty("os.name").startsWith("Mac")) {
			try {
				prefPath=MRJFileUtils.findFolder(MRJFileUtils.kPreferencesFolderType).getPath()+System.getProperty("file.separator")+getClass().getName()+" Preferences";
				}
			catch (IOException e) {
				prefPath="Preferences";
				}
			}
		else {
			String homeDir=System.getProperty("user.home");
			if (homeDir!=null) prefPath=homeDir+System.getProperty("file.separator");
			prefPath+=getClass().getName()+"Preferences";
			}
		}
	protected void setupAppName() {
		name="Application";
		}
	protected void setupVersion() {
		}
	protected void setupAppIcon(Image img) {
		MessageDialog.applicationIcon=new ImageIcon(img);
		}
	public void start() {
		wThread=new Thread(this);
		wThread.start();
		}
	public void run() {
		Thread theThread=Thread.currentThread();
		// Also ends if start is called again, because wThread then points to the newer thread.
		while (!exit&&theThread==wThread) {
			if (launch) {
				launch=false;
				if (openFile==null) newWindow();
				else {
					openWindow(openFile);
					openFile=null;
					}
				launched=true;
				}
			else if (open) {
				open=false;
				openWindow();
				launched=true;
				}
			removeHiddenWindows();
			// The launched guard keeps the process alive until the first window has been opened.
			if (launched&&DocWindow.wVector.isEmpty()) exit=true;
			try {Thread.currentThread().sleep(exitDelay);}
			catch (InterruptedException e) {ErrorDialog.showError(e, e.getMessage());}
			}
		stop();
		}
	public void stop() {
		wThread=null;
		System.exit(0);
		}
	public void actionPerformed(ActionEvent e) {
		// LAUNCH counts only before the first launch, while New always queues another window.
		if (e.getActionCommand()=="LAUNCH"&&!launched||e.getActionCommand()=="New") launch=true;
		else if (e.getActionCommand()=="Open...") open=true;
		else if (e.getActionCommand()=="Quit") dispose();
		else if (e.getActionCommand()=="Enter Registration...") new RegisterDialog("Please enter your registration for "+name+":",this,true).setVisible(true);
		}
	public void newWindow() {
		DocWindow w=new DocWindow(wWidth,wHeight);
		w.addActionListener(this);
		w.setVisible(true);
		}
	public void openWindow() {
		FileDialog dialog=new FileDialog(new Frame(),"Open",FileDialog.LOAD);
		dialog.setVisible(true);
		String fileName=dialog.getFile();
		File theFile=fileName==null?null:new File(dialog.getDirectory(),fileName);
		if (theFile!=null) {
			DocWindow w=new DocWindow(wWidth,wHeight,theFile);
			w.addActionListener(this);
			w.setVisible(true);
			}
		}
	public void openWindow(File file) {
		DocWindow w=new DocWindow(wWidth,wHeight,file);
		w.addActionListener(this);
		w.setVisible(true);
		}
	/**
	 * Walks backwards so each removal does not shift entries still to be checked; fullscreen
	 * windows are kept even when not showing.
	 */
	public synchronized void removeHiddenWindows() {
		for (int i=DocWindow.wVector.size()-1;i>=0;i--) {
			if (!((DocWindow)DocWindow.wVector.get(i)).isShowing()&&!((DocWindow)DocWindow.wVector.get(i)).fullscreen) {
				((DocWindow)DocWindow.wVector.get(i)).removeActionListener(this);
				DocWindow.wVector.removeElementAt(i);
				}
			}
		}
	/**
	 * Disposed windows stop showing, so the run loop removes them and then exits.
	 */
	public synchronized void dispose() {
		for (int i=DocWindow.wVector.size()-1;i>=0;i--) ((DocWindow)DocWindow.wVector.get(i)).dispose();
		}
	protected static boolean setRegistrationInfo(long number, String name) {
		// The check runs on the number minus 1234, while regNumber keeps the number as given.
		if (isValidRegistration(number-1234)) {
			regNumber=number;
			regName=name;
			return true;
			}
		return false;
		}
	// A valid number, after removing the offset, is a large exact multiple of the modulus
	private static boolean isValidRegistration(double number) {
		number=number-5.002425E06;
		long n=(long)(number/modulus);
		return number>=1000*1000*1000&&modulus*n==number;
		}
	public static String getRegistrationName() {
		return regName;
		}
	public static long getRegistrationNumber() {
		return regNumber;
		}
	public void writePrefs() {
		try {
			File theFile=new File(prefPath);
			DataOutputStream fout=new DataOutputStream(new FileOutputStream(theFile));
			fout.writeUTF(version+"\n");
			writeRegInfo(fout);
			writeSettings(fout);
			fout.close();
			setPrefFileInfo(theFile);
			}
		catch (IOException e) {ErrorDialog.showError(e, e.getMessage());}
		}
	public void readPrefs() {
		try {
			File filein=new File(prefPath);
			// With no file, the defaults stay in place.
			if (!filein.exists()) return;
			DataInputStream fin=new DataInputStream(new FileInputStream(filein));
			// The stored version string is read and discarded.
			fin.readUTF();
			readRegInfo(fin);
			readSettings(fin);
			fin.close();
			}
		catch (IOException e) {ErrorDialog.showError(e, "Problems reading preferences file!","Try deleting the preferences file.");}
		}
	protected void writeSettings(DataOutputStream fout) throws IOException {
		}
	protected void readSettings(DataInputStream fin) throws IOException {
		}
	/**
	 * For each digit of the number this writes two doubles when a name character exists at that
	 * position (the name char times scale, then the digit char times that name char) and otherwise
	 * one (the digit char times scale). Example: number "12", name "A" gives 'A'*scale, '1'*'A',
	 * then '2'*scale. Name characters beyond the number's length follow as a UTF string, written
	 * only when the name is at least as long as the number.
	 */
	protected void writeRegInfo(DataOutputStream fout) throws IOException {
		String numBuffer=String.valueOf(regNumber);
		String nameBuffer=regName;
		fout.writeLong(numBuffer.length());
		fout.writeLong(nameBuffer.length());
		for (int i=0;i<numBuffer.length();i++) {
			if (i<nameBuffer.length()) {
				fout.writeDouble(nameBuffer.charAt(i)*scale);
				fout.writeDouble((double)(numBuffer.charAt(i))*nameBuffer.charAt(i));
				}
			else fout.writeDouble(numBuffer.charAt(i)*scale);
			}
		if (nameBuffer.length()>=numBuffer.length()) fout.writeUTF(nameBuffer.substring(numBuffer.length(),nameBuffer.length()));
		}
	/**
	 * Reverses writeRegInfo: each name char is recovered by dividing by scale and truncating, then
	 * the digit by dividing the paired double by that char. It needs the same scale and order.
	 */
	protected void readRegInfo(DataInputStream fin) throws IOException {
		long numLength=fin.readLong();
		long nameLength=fin.readLong();
		String numBuffer="";
		String nameBuffer="";
		for (int i=0;i<numLength;i++) {
			if (i<nameLength) {
				char c=(char)(int)(fin.readDouble()/scale);
				nameBuffer+=c;
				c=(char)(int)(fin.readDouble()/c);
				numBuffer+=c;
				}
			else {
				char c=(char)(int)(fin.readDouble()/scale);
				numBuffer+=c;
				}
			}
		if (nameLength>=numLength) nameBuffer=nameBuffer+fin.readUTF();
		regNumber=Long.valueOf(numBuffer).longValue();
		regName=nameBuffer;
		}
	protected void setPrefFileInfo(File theFile) throws IOException {
		// File type and creator are set only on Mac.
		if (MACOSX) FileManager.setFileTypeAndCreator(theFile.getPath(),0x70726566,0x3F3F3F3F);
		}
	/**
	 * The name resolves relative to this class's package; a NullPointerException is reported as a
	 * missing image and gives null.
	 */
	public Image getImage(String imageName) {
		try {
			return Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageName));
			}
		catch (NullPointerException e) {
			ErrorDialog.showError("Could not find the image file: "+imageName,"Are the resources in the right place?");
			return null;
			}
		}
	public void handleAbout() {
		}
	/**
	 * Only one pending file is kept, so a later call replaces an earlier one that has not been
	 * opened.
	 */
	public void handleOpenFile(File file) {
		openFile=file;
		launch=true;
		}
	
	/**
	 * Goes through reflection so the eawt classes load only when MACOSX is true; the static method
	 * ignores the target argument.
	 */
	public void macOSXRegistration() {
		if (MACOSX) {
			try {
				Class appApplicationAdapter = Class.forName("org.solrono.application.AppApplicationAdapter");
				
				Class[] defArgs = new Class[] { Application.class };
					
				Method registerMethod = appApplicationAdapter.getDeclaredMethod("registerMacOSXApplication", defArgs);
				
				if (registerMethod != null) {
					Object[] args = new Object[] { this };
					registerMethod.invoke(appApplicationAdapter, args);
					}
				}
			catch (NoClassDefFoundError e) {
				ErrorDialog.showError(e+": This version of Mac OS X does not support the Apple EAWT.", "Application Menu handling has been disabled");
				}
			catch (ClassNotFoundException e) {
				ErrorDialog.showError(e, "This version of Mac OS X does not support the Apple EAWT.", "Application Menu handling has been disabled");
				}
			catch (Exception e) {
				ErrorDialog.showError(e, "Exception while loading the Application Adapter.", "Is the correct version of Mac OS X installed?");
				e.printStackTrace();
				}
			}
		}
	
	/**
	 * Packs the first four chars big-endian, e.g. "ABCD" gives 0x41424344; shorter strings throw,
	 * and chars above 0xFF overlap their neighbours.
	 */
	public static int getIntValue(String str) {
		int value=0;
		for (int i=0;i<4;i++) value|=str.charAt(i)<<(8*(3-i));
		return value;
		}

	public static void main(String[] args) {
		boolean argsExist=args!=null&&args.length!=0;
		Application application=new Application();
		if (argsExist) {
			for (int i=0;i<args.length;i++) {
				File aFile=new File(args[i]);
				// All these calls happen before start, so only the last existing file is opened.
				if (aFile.exists()) application.handleOpenFile(aFile);
				}
			}
		application.start();
		}
	}
