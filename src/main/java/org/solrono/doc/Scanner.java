package org.solrono.doc;

/**
 * A string scanner for reading input already loaded into a string.
 * <p> We need a string scanner because Java doesn't come with one by default.
 * The good news is that this one is super quick and dirty (hey that rhymes).
 *
 */
public class Scanner{
  protected String in;
  protected String delimiters;
  protected boolean discard;
  /**
   *  don't get excited, a scanner is just a string with some behavior
   * @param input the string to scan.
   * @param theDelimiters what counts as whitespace?
   * @param discardDelimiters throw away that whitespace?
   */
  public Scanner(String input, String theDelimiters, boolean discardDelimiters) {
    in = input;
    delimiters = theDelimiters;
    discard = discardDelimiters;
  }
  /**
   * Get the string we're reading tokens from.
   * @return the string we're reading tokens from.
   */
  public String getInput() {
    return in;
  }
  /**
   * Reads a token from the string until it enounters whitespace or the string
   * ends.
   * @return a token from the string.
   */
  public String readNextToken(){
    String token = "";
    //if there is nothing waiting, return an empty string
    if(in.length() == 0) {
      return token;
    }
    char c = getChar();
    //trying to return delimiters as their own value
    if (delimiters.indexOf(c) != -1 && !discard){
      token +=c;
      return token;
    }
    else {
      // Skips leading delimiters; if only delimiters remain, the loop below is skipped and "" is
      // returned.
      while(in.length() > 0 && (delimiters.indexOf(c) != -1)) {
        c = getChar(); //there are characters waiting
      }
      while(delimiters.indexOf(c) == -1){ //build the input token
        token += c;
        if (in.length() > 0) {
          c = getChar();
        }
        else {
          //in is empty. say a default string end (the first delimiter)
          c = delimiters.charAt(0);
        }
      }
      //make it so the returned char can be parsed
      in = c + in;
      return token;
    }
  }
  /**
   * reads a human-readable string that starts with its length.
   */
  public String readString() throws IndexOutOfBoundsException, NumberFormatException{
    // Expects the length, one delimiter, then that many characters: "5 hello rest" gives "hello".
    // Too few characters throws IndexOutOfBoundsException.
    int length = readInteger();
    String str = "";
    // readInteger pushed its delimiter back; this removes it.
    getChar(); //get rid of that darned space
    for(int i = 0; i < length; i++) {
      str += getChar();
    }
    return str;
  }
  /** reads a boolean from the string */
  public boolean readBoolean() throws NumberFormatException{
    String token = readNextToken();
    // Any text other than "true", in any case, gives false; this never throws.
    return Boolean.valueOf(token).booleanValue();
  }
  /** reads an int from the string */
  public int readInt() throws NumberFormatException{
    return readInteger();
  }
  /** reads an int from the string */
  public int readInteger() throws NumberFormatException{
    String token = readNextToken();
    return Integer.valueOf(token).intValue();
  }
  /** reads a double from the string */
  public double readDouble() throws NumberFormatException{
    String token = readNextToken();
    return Double.valueOf(token).doubleValue();
  }
  /** reads a long from the string */
  public long readLong() throws NumberFormatException{
    String token = readNextToken();
    return Long.valueOf(token).longValue();
  }
  /** Reads a char from the string.  Throws an IndexOutOfBoundsException if
      the string is empty. */
  public char readChar(){
    return getChar();
  }
  /**
   * pops a char off the string --- top of the stack is the first
   * char in the string
   */
  protected char getChar() throws IndexOutOfBoundsException{
    // Throws IndexOutOfBoundsException when the input is empty.
    char c = in.charAt(0);
    in = in.substring(1);
    return c;
  }
}
