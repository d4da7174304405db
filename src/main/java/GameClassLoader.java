/*
 * Loads game classes from .class files in one directory and creates instances of them. The
 * standard loadClass delegation calls findClass, which reads the file bytes and defines the class.
 * loadGame accepts only LeafGame subclasses and remembers the first instance created under each
 * name. A static table shared by every loader holds these instances, seeded with four built-in
 * games. Failures are shown in an error dialog and return null.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

import org.solrono.doc.ErrorDialog;

public class GameClassLoader extends ClassLoader 
{
	protected String curDirStr = "";
	/**
	 * Shared by all loaders. Each name keeps the first instance stored for it, because entries are
	 * added only when absent.
	 */
	protected static Hashtable modelGames = new Hashtable();

	public GameClassLoader (String currentDirectory) {
		super();
		this.curDirStr = currentDirectory;
		
		// Put model games into table
		if(modelGames.get("WebGame") == null)
			modelGames.put("WebGame",new WebGame());
		if(modelGames.get("OrbitingGame") == null)
			modelGames.put("OrbitingGame",new OrbitingGame());
		if(modelGames.get("BouncingGame") == null)
			modelGames.put("BouncingGame",new BouncingGame());
		if(modelGames.get("LeafGame") == null)
			modelGames.put("LeafGame",new LeafGame());
	}

	public GameClassLoader (String currentDirectory, ClassLoader parent) {
		super(parent);
		this.curDirStr = currentDirectory;
		
		// Put model games into table
		if(modelGames.get("WebGame") == null)
			modelGames.put("WebGame",new WebGame());
		if(modelGames.get("OrbitingGame") == null)
			modelGames.put("OrbitingGame",new OrbitingGame());
		if(modelGames.get("BouncingGame") == null)
			modelGames.put("BouncingGame",new BouncingGame());
		if(modelGames.get("LeafGame") == null)
			modelGames.put("LeafGame",new LeafGame());
	}
	
	public boolean classFileExists (String name) {
		File classFile = new File(curDirStr,name+".class");
		return classFile.exists();
	}
	
	/**
	 * Returns null when the file cannot be read, and findClass turns that into
	 * ClassNotFoundException.
	 */
	private byte[] loadClassData (String name) {
		File classFile = new File(curDirStr,name+".class");
		byte[] data = null;
		// Load class data into memory and return the byte[]
		try (RandomAccessFile fin = new RandomAccessFile(classFile,"r")) {
			data = new byte[(int)fin.length()];
			fin.readFully(data);
		} catch(IOException e) {}
		return data;
	}

	protected Class findClass (String name) throws ClassNotFoundException 
	{
		// Read in class file data
		byte[] data = loadClassData(name);
		if (data == null) throw new ClassNotFoundException(name);
		// Define this class using the class file data
		Class c = defineClass(name,data,0,data.length);
		return c;
	}

	/**
	 * The no-argument constructor runs before the type check, so even a class that is not a
	 * LeafGame subclass gets instantiated before null is returned.
	 */
	public synchronized Object loadGame (String name) { 
		Object obj = null;
		Class objClass = null;
		try {
			objClass = loadClass(name,true); 
			obj = objClass.newInstance(); 
		} catch (Exception e) {
			ErrorDialog.showError(e,"Could not create instance of: "+name+"! Check game folder.");
			return null;
		}
		
		if(obj instanceof LeafGame) {
			if(modelGames.get(name)==null)
				modelGames.put(name,obj);
		}
		else {
			ErrorDialog.showError("Class: "+name+" is not a subclass of LeafGame!");
			return null;
		}
		
		return obj; 
	}
	
	/**
	 * The constructor is looked up by the exact parameter types in argsClass. Any lookup or
	 * construction failure shows an error and returns null.
	 */
	public synchronized Object loadObject (String name, Class[] argsClass, Object[] args) {
		Object obj = null;
		Class objClass = null;
		try {
			objClass = loadClass(name,true); 
			Constructor argsConstructor = objClass.getConstructor(argsClass);
			obj = argsConstructor.newInstance(args); 
			return obj;
		} catch (Exception e) {
			ErrorDialog.showError(e,"Could not create instance of: "+name+"! Check game folder.");
			return null;
		}
	}
}
