package org.solrono.net.game;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

/**
  This class holds information related to a player and their residence
  for the game.
 */
public class Player extends Entity
{
  /** Name of the player. */
  protected String name;

  /** Location of the player: this is either a URL or a computer name. */
  protected String location;

  /** Message that this player wishes to display when playing. */
  protected String message;

  /** Score of this player, for indexed based games (this can be matchScore instead). */
  protected int score = 0;

  /** Score of this player (for index-based games). */
  protected int matchScore = 0;

  /** Whether to show the player location? */
  protected boolean showLocation = false;

  /** Whether this player is the player of this game. */
  protected boolean isThisPlayer = false;

  /**
    Constructor.
    @param aName    Name of the person
    @param aLocation  Location of the player
   */
  public Player(String aName, String aLocation)
  {
    // Both boundaries are 0, as are both scores.
    this(0,0,aName,aLocation);
  }

  /**
    Constructor.
    @param aName    Name of the person
    @param aLocation  Location of the player
    @param aScore  Score of the player
    @param aMatchScore  Score of the player's match
   */
  public Player(String aName, String aLocation, int aScore, int aMatchScore)
  {
    // Sets the scores after the chained constructor, overriding the field defaults of 0.
    this(0,0,aName,aLocation);
    score = aScore;
    matchScore = aMatchScore;
  }

  /**
    Constructor.
    @param xBnd     x boundary (change to -1 if infinite)
    @param yBnd     y boundary (change to -1 if infinite)
    @param aName    Name of the person
    @param aLocation  Location of the player
   */
  public Player(int xBnd, int yBnd, String aName, String aLocation)
  {
    super(xBnd,yBnd);
    name = aName;
    location = aLocation;
  }

  /**
    Constructor.
    @param xBnd     x boundary (change to -1 if infinite)
    @param yBnd     y boundary (change to -1 if infinite)
    @param srcImg   Image to load.
    @param srcSnd   Sound to load.
    @param aName    Name of the person
    @param aLocation  Location of the player
   */
  public Player(int xBnd, int yBnd, Image srcImg, Sound srcSnd,
    String aName, String aLocation)
  {
    super(xBnd,yBnd,srcImg,srcSnd);
    name = aName;
    location = aLocation;
  }

  /** Returns the name of the player. */
  public String getName()
  {
    return name;
  }

  /** Returns the location of the player. */
  public String getLocation()
  {
    return location;
  }

  /** Returns whether this player is the player of this game. */
  public boolean isThisPlayer()
  {
    return isThisPlayer;
  }

  /** Sets whether this player is the player of this game. */
  public void setIsThisPlayer(boolean value)
  {
    isThisPlayer = value;
  }

  /** Sets the player message. */
  public void setMessage(String aMessage)
  {
    message = aMessage;
  }

  /** Returns the player message. */
  public String getMessage()
  {
    return message;
  }

  /** Sets the player score. */
  public void setScore(int aScore)
  {
    score = aScore;
  }

  /** Returns the player's score. */
  public int getScore()
  {
    return score;
  }

  /** Sets the player's match score. */
  public void setMatchScore(int aScore)
  {
    matchScore = aScore;
  }

  /** Returns the player's match score. */
  public int getMatchScore()
  {
    return matchScore;
  }

  /** Sets whether to show the location. */
  public void setShowLocation(boolean val)
  {
    showLocation = val;
  }

  /** Returns whether to show the location. */
  public boolean getShowLocation()
  {
    return showLocation;
  }

  /**
    Draws the player to the specified graphics context.
    Player name drawn.
    @param g         Graphics context to draw to.
    @param observer  Image observer.
   */
  public void draw(Graphics g, ImageObserver observer)
  {
    String drawStr;
    // Showing the location replaces the whole score line. A player Ann with score 3 and match
    // score 1 otherwise draws "Ann: 3 1".
    if (showLocation)
      drawStr = location;
    else
      drawStr = name+": "+score+" "+matchScore;
    
    // The casts to int truncate the position toward zero.
    g.drawString(drawStr,(int)locX,(int)locY);
  }
} // end of Player
