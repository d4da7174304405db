/*
 * Keeps a list of entities ordered by their y coordinate, and saves or restores it either as text
 * through a Scanner or as binary data through data streams. Both formats write the entity count
 * and then, for each entity, its class name, the entity's own data and the marker value 14. On
 * reading, the class name is turned into a new instance through a shared class loader, and the
 * entity then fills itself from the stream. A record whose class cannot be instantiated is skipped
 * by reading up to the marker, so the records after it stay aligned. Loaded entities are appended
 * in stored order, not re-sorted by y.
 */
package org.solrono.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.Scanner;

public class EntityVector extends SortableVector {
  /**
   * Classes already resolved by EntityClassLoader, keyed by class name; static, so shared by every
   * vector and every loader instance.
   */
  protected static Hashtable cache = new Hashtable();
  /**
   * Loader used by loadObject; the read paths create an EntityClassLoader lazily unless
   * setClassLoader installed one first.
   */
  protected static ClassLoader loader;

  /* Inserts entities based on their y location. */
  public boolean add(Entity obj) {
    /* starting with the last index, compare obj with each existing entity */
    int i = size() - 1;

    /* moving down the array while obj is smaller */
    while ((i >= 0) && (((Entity)get(i)).getLocY() > obj.getLocY()))
      i--;

    /* insert so that obj occupies the (i+1)th entry */
    add(i+1, obj);
    // Scanning from the end puts obj after any entity with the same y: inserting y=20 into
    // [10,20,30] stops at index 1 and inserts at 2, giving [10,20,20,30].
    return true;
  }

  /* Converts the array of entities to a string */
  public String toString() {
    // Text form is the entity count followed by one record per entity, so two entities give "2 "
    // plus two records.
    String out = size() + " ";

    for (int i = 0; i < size(); i++) {
      out += toStringEntity((Entity)get(i));
    }

    return out;
  }

  protected String toStringEntity(Entity theEntity) {
    // Each record is the class name's length, the class name, the entity's own text and then 14,
    // which fromStringEntity uses as the end marker when it has to skip a record.
    String out = " " + theEntity.getClass().getName().length() + " ";
    out += theEntity.getClass().getName() + " ";

    out += theEntity.toString() + " " + 14 + " ";

    return out;
  }

  /* Reads the contents of the string into the array of entities */
  public void fromString(Scanner in) {
    int size = in.readInt();
    Entity aEntity;

    for (int i = 0; i < size; i++) {
      aEntity = fromStringEntity(in);
      if (aEntity != null)
        add(size(), aEntity);
    }
  }

  protected Entity fromStringEntity(Scanner in) {
    String className = in.readString();
    Object entityObj;
    char c;

    if (loader == null)
      loader = new EntityClassLoader();

    entityObj = loadObject(className);

    if (entityObj == null) {
      System.out.println("Unable to create:" + className);

      // The class could not be instantiated, so characters are consumed up to the 14 marker to get
      // past this record's data.
      c = in.readChar();
      while ((c != 14) && (c != -1))
        c = in.readChar();
      return null;
    }

    if (!(entityObj instanceof Entity)) {
      System.out.println(className + " is not a derived class of Entity!");
      return null;
    }

    ((Entity)entityObj).fromString(in);
    // Consumes the trailing 14 written by toStringEntity.
    in.readInt();

    return (Entity)entityObj;
  }

  /* Writes all entities into the DataOutputStream */
  public void write(DataOutputStream fout) throws IOException {
    fout.writeInt(size());

    /* for each of the entities ... */
    for (int i = 0; i < size(); i++)
      writeEntity(fout, (Entity)get(i));
  }

  /* Reads all entities from the DataInputStream */
  public void read(DataInputStream fin) throws IOException {
    int size = fin.readInt();
    Entity aEntity;

    for (int i = 0; i < size; i++) {
      aEntity = readEntity(fin);
      if (aEntity != null)
        add(size(), aEntity);
    }
  }

  /**
   * Binary record: the class name as UTF, the entity's own bytes, then the single byte 14.
   */
  protected void writeEntity(DataOutputStream fout, Entity theEntity) throws IOException {
    fout.writeUTF(theEntity.getClass().getName());
    theEntity.write(fout);
    fout.writeByte(14);
  }

  protected Entity readEntity(DataInputStream fin) throws IOException {
    String className = fin.readUTF();
    Object entityObj;
    byte c;

    if (loader == null)
      loader = new EntityClassLoader();

    entityObj = loadObject(className);

    if (entityObj == null) {
      // No instance could be made, so bytes are read up to the 14 marker to get past this record.
      c = fin.readByte();
      while ((c != 14) && (c != -1))
        c = fin.readByte();
      return null;
    }

    if (!(entityObj instanceof Entity)) {
      ErrorDialog.showError(className + " is not a derived class of Entity!");
      return null;
    }

    ((Entity)entityObj).read(fin);
    // Skips the one marker byte that follows the entity's data.
    fin.skipBytes(1);

    return (Entity)entityObj;
  }

  public static void writeBytes(DataOutputStream fout, byte[] data) throws IOException {
    // The length goes out as a decimal UTF string, not an int: a 300-byte array writes "300"
    // followed by the 300 bytes.
    fout.writeUTF("" + data.length);
    fout.write(data,0,data.length);
  }

  public static byte[] readBytes(DataInputStream fin) throws IOException {
    // Parses the decimal length written by writeBytes; a non-numeric string makes the Integer
    // constructor throw NumberFormatException.
    int length = (new Integer(fin.readUTF())).intValue();
    byte[] data = new byte[length];

    fin.readFully(data,0,length);
    return data;
  }

  public synchronized Object loadEntity(String name) {
    if (loader == null) loader = new EntityClassLoader();
    return loadObject(name);
  }

  /**
   * Returns a new instance made with the class's no-argument constructor, or null when no loader
   * is set or any step throws, including when EntityClassLoader returns a null class and
   * newInstance then throws NullPointerException.
   */
  public synchronized Object loadObject(String name) {
    Class objClass = null;
    Object obj = null;

    if (loader == null)
      return null;

    try {
      objClass = loader.loadClass(name);
      obj = objClass.newInstance();
      return obj;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Installs the loader used by every vector, replacing any loader created lazily.
   */
  public static void setClassLoader(ClassLoader aLoader) {
    loader = aLoader;
  }

  public static class EntityClassLoader extends ClassLoader {
    /**
     * Checks the shared cache first; on a miss it loads the class through Class.forName, resolves
     * it if asked and caches it, and it returns null instead of throwing on failure.
     */
    protected synchronized Class loadClass(String name, boolean resolve) {
      Class c = (Class)cache.get(name);

      if (c == null) {
        try {
          c = Class.forName(name);
          if (resolve) resolveClass(c);
          cache.put(name, c);
        }
        catch (Exception e) {
          return null;
        }
      }
      return c;
    }
  }
}
