package org.solrono.net.game;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.Scanner;
import org.solrono.game.Game;

/**
  This is the protocol agreed upon for network gaming.
  This file is used by both the client and the server.
 */
public class GameProtocol
{
  // Action commands
  /** First action command value. */
  public final static int ACTIONCOMMANDS     = 0;

  /** Disconnect from the game for whatever reason. */
  public final static int DISCONNECT         = 0;

  /** Signal the game to step. */
  public final static int STEP               = 1;

  /** Pause the game. */
  public final static int PAUSE              = 2;

  /** Resume the game. */
  public final static int RESUME             = 3;

  /** Select a position in the game. */
  public final static int SELECTION          = 4;

  /** Drag the selection in the game. */
  public final static int DRAG               = 5;

  /** Deselect the selection in the game. */
  public final static int DESELECTION        = 6;

  /** Input a key in the game. */
  public final static int INPUT              = 7;

  // Player commands
  /** First player command value. */
  public final static int PLAYERCOMMANDS     = 8;

  /** Adds a player to the game. */
  public final static int ADDPLAYER          = 8;

  /** Assigns a player to this position. */
  public final static int ASSIGNPLAYER       = 9;

  /** Ask the server whether this client can start playing. */
  public final static int REQUESTGAMESTATUS  = 10;

  /** Answer back whether a player can start playing. */
  public final static int GAMESTATUS         = 11;

  /** Request a list of the players currently present. */
  public final static int REQUESTPLAYERLIST  = 12;

  /** List the current players contesting in the game. */
  public final static int PLAYERLIST         = 13;

  /** Signal that a player can start playing the game. */
  public final static int STARTPLAYERPLAY    = 14;

  /** Sets a player's message during the game. */
  public final static int PLAYERMESSAGE      = 15;

  /**
    Sets players' scores during the game.
    Argument format:
    numPlayers  playerscore playerscore ...
   */
  public final static int PLAYERSCORES       = 16;

  /**
    Sets the match scores of players during the game.
    Argument format:
     numPlayers  playerscore playerscore ...
   */
  public final static int PLAYERMATCHSCORES  = 17;

  /** Removes a player from the game. */
  public final static int REMOVEPLAYER       = 18;

  // Last command value
  public final static int LASTGAMECOMMAND    = 18;

  /** Variable used to rapidly shut thread down. */
  protected static boolean process = true;

  /**
    Processes incoming commands from the server.
    @param state   State of the command issued.
    @param command String representation of the command.
      State token should be skipped.
    @param settings  Current settings for the game
    @param game      Current game
    @return false if the command cannot be processed.
              True otherwise.
   */
  public boolean processCommand(int state, String command, GameSettings settings, Game game)
                 throws IndexOutOfBoundsException, NumberFormatException
  {
    // Action commands are the states below PLAYERCOMMANDS (0 to 7); everything else is a player
    // command. DISCONNECT shares 0 with ACTIONCOMMANDS, so renumbering must keep this split.
    Scanner s = new Scanner(command," \n",true);

    // If this is an action command ...
    if (state < PLAYERCOMMANDS)
      return processActionCommand(state, s, game);

    // Otherwise this is a player command ...
    return processPlayerCommand(state, s, settings);
  } // end of processCommand

  /**
    Processes incoming gaming commands from the server.
    @param state   State of the command issued.
    @param s       String representation of the command.
      State token should be skipped.
    @param game    Current game
    @return false if the command cannot be processed.
              True otherwise.
   */
  public boolean processActionCommand(int state, Scanner s, Game game)
                 throws IndexOutOfBoundsException, NumberFormatException
  {
    // A null game returns false before anything is read from the scanner.
    if (game == null)
      return false;

    // Do what you need to here (use scanner)
    switch (state)
    {
      case STEP:
        game.step();
        break;

      case PAUSE:
        game.pause();
        break;

      case RESUME:
        game.resume();
        break;

      case INPUT:
        // The wire order is player index first, then key code.
        int playerIndex = s.readInteger();
        game.keyPressed(s.readInteger(),playerIndex);
        break;

      default:
        // Any other action state lands here, including DISCONNECT. Java evaluates arguments left
        // to right, so the wire order is player index, x, y.
        executeActionCommand(state,s.readInteger(),s.readInteger(),s.readInteger(),game);
        break;
    }

    return true;
  } // end of processActionCommand

  /**
    Processes incoming gaming commands from the server.
    @param state    State of the command issued.
    @param s        String representation of the command.
    @param settings Settings to update with player info.
      State token should be skipped.
    @return false if the command cannot be processed.
              True otherwise.
   */
  public boolean processPlayerCommand(int state, Scanner s, GameSettings settings)
                 throws IndexOutOfBoundsException, NumberFormatException
  {
    if (settings == null)
      return false;

    // Do what you need to here (use scanner)
    switch (state)
    {
      case ADDPLAYER:
        // The argument order is name, location, score, match score, the same order getPlayers
        // writes for each player.
        settings.addPlayer(s.readString(),s.readString(),s.readInteger(),s.readInteger());
        break;

      case ASSIGNPLAYER:
        settings.assignPlayerIndex();
        break;

      case REMOVEPLAYER:
        settings.removePlayer(s.readString(),s.readString());
        break;

      case PLAYERLIST:
        // The list is count first, then four fields per player. The players are appended to the
        // existing list, not replacing it.
        int numPlayers = s.readInteger();
        for (int i = 0; i < numPlayers; i++)
          settings.addPlayer(s.readString(),s.readString(),s.readInteger(),s.readInteger());

        break;

      case GAMESTATUS:
        int status = s.readInteger();
        settings.setGameStatus(status);

        break;

      case STARTPLAYERPLAY:
        settings.startPlay();
        break;

      case PLAYERMESSAGE:
        // The message is the next token followed by whatever input remains, not a single token, so
        // it is not cut at the first space.
        settings.addMessage(s.readInteger(),s.readNextToken()+s.getInput());
        break;

      case PLAYERSCORES:
      case PLAYERMATCHSCORES:
        // The format is the count, then that many integers. A negative count makes new int[] throw
        // NegativeArraySizeException.
        numPlayers = s.readInteger();
        int[] scores = new int[numPlayers];
        for (int i = 0; i < numPlayers; i++)
          scores[i] = s.readInteger();

        if (state == PLAYERSCORES)
          settings.setScores(scores);
        else
          settings.setMatchScores(scores);

        break;

      default:
        // An unknown player state still returns true; false comes only from a null settings
        // object.
        ErrorDialog.showError("Bad GameProtocol player command: "+state);
        break;
    }

    return true;
  } // end of processPlayerCommand

  /**
    Executes a selection command over the network.
    @param state  State of the command (one of SELECTION, DRAG, or DESELECTION)
    @param playerIndex  Index of player choosing selection
    @param x  X coordinate of the selection
    @param y  Y coordinate of the selection
    @param game    Current game
   */
  public void executeActionCommand(int state, int playerIndex, int x, int y, Game game)
  {
    // Called only from the default branch above, after the three integers have been read.
    switch (state)
    {
      case SELECTION:
        game.select(x,y,playerIndex);
        break;

      case DRAG:
        game.drag(x,y,playerIndex);
        break;

      case DESELECTION:
        game.deSelect(x,y,playerIndex);
        break;

      default:
        ErrorDialog.showError("Bad GameProtocol action command: "+state);
        break;
    }
  } // end of executeActionCommand

} // end of GameProtocol
