/*
 * Paints a status area whose content depends on the game's state. It can show the player list, the
 * time and match counts, a row of propeller icons for the local player, or a loading or waiting
 * message. A single Propeller is created lazily and drawn once per icon, and its last placement
 * also serves as the click target for those icons. A click on the icons toggles the game's
 * permission to add a propeller. A click on a player row either removes that player or switches
 * that row between name and location.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import org.solrono.game.Entity;
import org.solrono.game.Game;
import org.solrono.game.GamePanel;
import org.solrono.net.game.Player;
import org.solrono.net.game.PlayerVector;

public class StatusPanel
	extends GamePanel
{
	public static Color backgrndColor = new Color(200, 255, 200);

	protected Propeller propeller;
	protected Insets sInsets;

	public StatusPanel(int aWidth, int aHeight)
	{
		super(aWidth, aHeight);
		constantBounds = false;
		sInsets = new Insets(2, 2, 2, 2);
		adjustGameBounds = false;
		propagateInputEvents = false;
	}
	public StatusPanel(int aWidth, int aHeight, Game aGame)
	{
		super(aWidth, aHeight, aGame);
		constantBounds = false;
		sInsets = new Insets(2, 2, 2, 2);
		adjustGameBounds = false;
		propagateInputEvents = false;
	}

	public synchronized boolean clickedMouse(int x, int y)
	{
		// The icon check runs first, so a click on the icons is never treated as a player row.
		if (propellerBndsContains(x, y))
		{
			((LeafGame) itsGame).setCanAddPropeller(!((LeafGame) itsGame).getCanAddPropeller());
			return true;
		}
		else if (playersClickedInside(x, y))
		{
			return true;
		}

		return false;
	}

	protected boolean playersClickedInside(int x, int y)
	{
		boolean selection = false;
		PlayerVector players = ((LeafGame) itsGame).getPlayers();

		if ((x >= sInsets.left) && (x <= width - sInsets.right))
		{
			// Player rows are 14 pixels tall from the top inset. With a y of 30 and an inset of 2,
			// p is 28/14, which is 2.
			int p = (y - sInsets.top) / 14;
			if ((p >= 0) && (p < players.size()))
			{
				Player player = (Player) players.get(p);
				// In disconnect mode the click removes the player. Otherwise it switches that row
				// between showing the name and showing the location.
				if (((LeafGame) itsGame).getCanDisconnectPlayer())
				{
					((LeafGame) itsGame).removePlayer(player.getName(),
						player.getLocation());
				}
				else
				{
					player.setShowLocation(!player.getShowLocation());
				}
				selection = true;
			}
		}

		return selection;
	}

	protected boolean propellerBndsContains(int x, int y)
	{
		if (itsGame != null && itsGame.getStatus() == Game.RUNNING)
		{
			// The propeller stays null until drawPlayerInfo has run once, and until then clicks
			// never hit the icons. No local player (index -1) also means no icons.
			if (propeller != null)
			{
				int thisPlayerIndex = ((LeafGame) itsGame).getSettings().thisPlayerIndex;
				if (thisPlayerIndex != -1)
				{
					int numPropellers = ((LeafPlayer) ((LeafGame) itsGame).getSettings().
						players.get(thisPlayerIndex)).numPropellers;

					// The y and height come from the propeller's last placement. The width covers
					// numPropellers icons laid side by side from the left inset.
					Rectangle bnds = new Rectangle(sInsets.left, propeller.getBoundingBox().y,
						numPropellers * propeller.getBoundingBox().width, propeller.getBoundingBox().height);

					return bnds.contains(x, y);
				}
			}
		}
		return false;
	}

	public void drawTextInfo(Graphics g)
	{
		Color oldColor = g.getColor();
		g.setColor(Color.black);
		if (itsGame != null)
		{
			switch (itsGame.getStatus())
			{
				case Game.DISABLED:
				case Game.RUNNING:
					// DISABLED and RUNNING draw the propeller row and then fall through, so they
					// also get the running info and player list.
					drawPlayerInfo(g, sInsets.left, height - 95);
				case Game.COMPLETED:
				case Game.FAILED:
				case Game.ALLCOMPLETED:
					drawRunningInfo(g);
					drawPlayers(g, sInsets.left, sInsets.top);
					break;
				case Game.LOADING:
					drawLoadingInfo(g);
					break;
				case Game.INTRODUCING:
					drawIntroInfo(g);
					break;
				case Game.PAUSED:
					drawPlayers(g, sInsets.left, sInsets.top);
					break;
			}
		}
		else
			drawLoadingInfo(g);

		g.setColor(oldColor);
	}

	public void drawRunningInfo(Graphics g)
	{
		drawRunningInfo(g, sInsets.left, height - sInsets.bottom, width - sInsets.right - sInsets.left, 14, Entity.SOUTH);
	}

	public void drawRunningInfo(Graphics g, int x, int y, int w, int h)
	{
		drawRunningInfo(g, x, y, w, h, Entity.SOUTH);
	}

	public void drawRunningInfo(Graphics g, int x, int y, int w, int h, int direction)
	{
		// For SOUTH the text is anchored to its bottom and y moves up by h. The two lines then sit
		// at y-h and y, ending at the given bottom.
		int dirLeft = (direction == Entity.SOUTH) ? Entity.SOUTHWEST : Entity.NORTHWEST;
		int dirRight = (direction == Entity.SOUTH) ? Entity.SOUTHEAST : Entity.NORTHEAST;
		if (direction == Entity.SOUTH) y -= h;

		Font infoFont = new Font("Serif", Font.BOLD, 12);
		Font labelFont = new Font("Serif", Font.PLAIN, 12);

		// Labels are trimmed short of the full width so the right-aligned value fits beside them.
		Game.drawMessage(g, Game.trim("Time spent:", g, labelFont, w - 25), labelFont, x, y, dirLeft, backgrndColor);
		Game.drawMessage(g, getTimeString(((LeafGame) itsGame).getTimeSpent()), infoFont, x + w, y, dirRight, backgrndColor);
		Game.drawMessage(g, Game.trim("Possible matches:", g, labelFont, w - 15), labelFont, x, y + h, dirLeft, backgrndColor);
		Game.drawMessage(g, "" + ((LeafGame) itsGame).getNumPossibleMatches(), infoFont, x + w, y + h, dirRight, backgrndColor);
	}

	public void drawLoadingInfo(Graphics g)
	{
		Game.drawMessage(g, "Loading", new Font("Serif", Font.BOLD, 12), width/2, height - sInsets.bottom, Entity.SOUTH, backgrndColor);
	}

	public void drawIntroInfo(Graphics g)
	{
		Game.drawMessage(g, "Waiting", new Font("Serif", Font.BOLD, 12), width/2, height - sInsets.bottom, Entity.SOUTH, backgrndColor);
	}

	// list the names and scores of the players, one per line. The local
	// player is bold, and red when highlightSelf is set.
	public int drawPlayers(Graphics g, int x, int y)
	{
		return drawPlayers(g, x, y, width - sInsets.right - sInsets.left, Entity.NORTH);
	}

	public int drawPlayers(Graphics g, int x, int y, int w, int direction)
	{
		return drawPlayers(g, x, y, w, direction, false);
	}

	public int drawPlayers(Graphics g, int x, int y, int w, int direction, boolean highlightSelf)
	{
		// Each player takes one 14-pixel line, stepping down for NORTH and up for SOUTH. The
		// return value is the y where a next line would go.
		int dirLeft = (direction == Entity.SOUTH) ? Entity.SOUTHWEST : Entity.NORTHWEST;
		int dirRight = (direction == Entity.SOUTH) ? Entity.SOUTHEAST : Entity.NORTHEAST;
		Font entryFont = new Font("Serif", Font.PLAIN, 12);
		Font boldFont = entryFont.deriveFont(Font.BOLD);
		Color oldColor;

		PlayerVector players = ((LeafGame) itsGame).getPlayers();
		Player entry;

		oldColor = g.getColor();
		for (int i=0; i<players.size(); i++)
		{
			entry = (Player) players.get(i);

			Font playerFont = entryFont;

			if (((LeafGame) itsGame).getSettings().thisPlayerIndex == i)
			{
				playerFont = boldFont;
				if (highlightSelf) g.setColor(Color.red);
			}

			if (entry.getShowLocation())
			{
				// A row showing the location drops the scores and uses the whole width for the
				// trimmed location.
				Game.drawMessage(g, Game.trim(entry.getLocation(), g, entryFont, w),
					playerFont, x, y, dirLeft, backgrndColor);
			}
			else
			{
				Game.drawMessage(g, Game.trim(entry.getName(), g, entryFont, w-15),
					playerFont, x, y, dirLeft, backgrndColor);
				// The score is right-aligned 10 pixels left of the edge and the match score at the
				// edge, both in bold.
				Game.drawMessage(g, entry.getScore() + "", boldFont,
					x + w - 10, y, dirRight, backgrndColor);
				Game.drawMessage(g, entry.getMatchScore() + "", boldFont,
					x + w, y, dirRight, backgrndColor);
			}

			// Restores the colour only after the local player's row, since only that row may have
			// been switched to red.
			if (((LeafGame) itsGame).getSettings().thisPlayerIndex == i)
				g.setColor(oldColor);

			if (direction == Entity.SOUTH)
				y -= 14;
			else
				y += 14;
		}

		return y;
	}

	public int drawPlayerInfo(Graphics g, int x, int y)
	{
		if (propeller == null)
			propeller = (Propeller) ((LeafGame) itsGame).create(Res.PROPELLER);

		int thisPlayerIndex = ((LeafGame) itsGame).getSettings().thisPlayerIndex;
		if (thisPlayerIndex == -1) return y;

		// One shared propeller is placed and drawn once per icon, stepping right by its box width.
		// A rotSpeed of 1 animates the icons while adding is allowed, and 0 freezes them. The
		// returned y is unchanged.
		int numPropellers = ((LeafPlayer) ((LeafGame) itsGame).getSettings().
			players.get(thisPlayerIndex)).numPropellers;

		for (int i=0; i<numPropellers; i++)
		{
			propeller.place(x, y);
			if (((LeafGame) itsGame).getCanAddPropeller())
				propeller.setRotSpeed(1);
			else
				propeller.setRotSpeed(0);
			propeller.draw(g, null);
			x += propeller.getBoundingBox().width;
		}

		return y;
	}

	public void paintComponent(Graphics g)
	{
		if (renderHints != null)
			((Graphics2D) g).setRenderingHints(renderHints);

		Color oldColor = g.getColor();
		g.setColor(backgrndColor);
		g.fillRect(0, 0, width, height);
		drawTextInfo(g);
		g.setColor(oldColor);
	}

	/**
	 * Returns a string corresponding to a time measured in milliseconds.
	 * Used to display the time spent on a map.
	 */
	public static String getTimeString(long time)
	{
		int minutes, seconds;
		// For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes are
		// padded only below 10, so 100 or more minutes show three digits.
		minutes = (int) (time / (1000 * 60));
		seconds = (int) ((time - (minutes * 1000 * 60)) / 1000);

		String timeStr = "";

		if (minutes < 10)
			timeStr += "0";
		timeStr += minutes + ":";
		if (seconds < 10)
			timeStr += "0";
		timeStr += seconds;

		return timeStr;
	}

	public Dimension getMinimumSize()
	{
		// The minimum height of 114 leaves room for the propeller row drawn 95 pixels above the
		// bottom.
		return new Dimension(width-4, 114);
	}
}
