/*
 * A scrolling game panel that draws a tiled background, the current game, and a text overlay
 * chosen by the game's status, and routes key and mouse input to scrolling, full-screen chat
 * typing and the between-game menus. In full-screen mode paintComponent draws straight to the
 * given graphics: background, game, overlay, then a fading veil for the first transitionDelay
 * iterations of a running game. Four drag arrows are built lazily on the first running frame,
 * hidden by fixToBounds at the view's edges, and hovered or pressed to set scroll velocity. The
 * completed screen records firstGameNameY while drawing its option rows; movedMouse turns the
 * pointer's y into a hovered option from it, and clickedMouse acts on that choice.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.solrono.application.Application;
import org.solrono.application.LaunchURL;
import org.solrono.game.Entity;
import org.solrono.game.EntityVector;
import org.solrono.game.Game;
import org.solrono.game.ScrollingPanel;
import org.solrono.net.game.Player;
import org.solrono.net.game.PlayerVector;

public class MatchingPanel extends ScrollingPanel
{
	/**
	 * Pre-tiled image covering the whole scrollable area; while null, drawBackground fills with
	 * backgroundColor instead.
	 */
	protected Image backgrndImg;
	/**
	 * Arrows stored at index 0 up, 1 right, 2 down, 3 left; null until the first running frame
	 * creates them.
	 */
	protected EntityVector dragArrows;
	/**
	 * Set by a click on the intro screen to hide the "Click to begin" prompt; cleared by setGame,
	 * as is clickedForCompleted below.
	 */
	protected boolean clickedForIntro=false;
	protected boolean clickedForCompleted=false;
	public boolean showAbout=false;
	/**
	 * Winner and players drawn on the completed screens; they are refreshed from the game only
	 * when settings.client is non-null, otherwise the values already held are drawn.
	 */
	protected Player winner;
	protected PlayerVector players;
	/**
	 * Panel y of the first option row, with the scroll offset removed; written while drawing and
	 * read by movedMouse for hit-testing.
	 */
	protected int firstGameNameY=0;
	/**
	 * Class name of the hovered model game, "LeafGame" in registration mode, or "" for none;
	 * clickedMouse sends it length-prefixed.
	 */
	protected String mouseOverGameName="";
	protected String mouseOverContinueOption="";
	/**
	 * Number of game iterations over which the start-of-run veil fades out.
	 */
	protected final int transitionDelay=15;
	/**
	 * Index order here matches the 16-pixel rows drawn by drawGameNames and hit-tested by
	 * movedMouse.
	 */
	protected Vector modelGamesVector;
	protected boolean fullScreen=false;
	protected Rectangle fullScreenChatBnds=null;
	protected boolean typingMessage=false;
	protected String messageBuffer="";
	protected Rectangle propellerBnds=null;
	/**
	 * Cycles 0 to 15, one step per drawMessageBuffer call while typing; the caret shows for the
	 * first 10.
	 */
	protected int blinkCount=0;
	protected boolean mouseOverFullScreenChatBnds=false;
	protected Chat chatBubble;

	public MatchingPanel(int visibleWidth,int visibleHeight,int aWidth,int aHeight)
	{
		super(visibleWidth,visibleHeight,aWidth,aHeight);
		// The constructor copies the loader's model games into a new Vector, so later changes to
		// that map are not seen here.
		modelGamesVector=new Vector(LeafApp.loader.modelGames.values());
	}

	public MatchingPanel(int visibleWidth,int visibleHeight,int aWidth,int aHeight,Game aGame)
	{
		super(visibleWidth,visibleHeight,aWidth,aHeight,aGame);
		modelGamesVector=new Vector(LeafApp.loader.modelGames.values());
	}

	public void setBackground(Image aBackgrndImg)
	{
		// A null image keeps whatever background was already built.
		if(aBackgrndImg==null)
			return;

		int aBackgrndImgWidth=aBackgrndImg.getWidth(this);
		int aBackgrndImgHeight=aBackgrndImg.getHeight(this);

		// Skips zero-sized images, for which tileImage's float tile counts would not be finite.
		if(aBackgrndImgWidth!=0 && aBackgrndImgHeight!=0)
			tileImage(aBackgrndImgWidth,aBackgrndImgHeight,aBackgrndImg);
	}

	public void setBounds(int x,int y,int aWidth,int aHeight)
	{
		super.setBounds(x,y,aWidth,aHeight);

		// Arrow positions depend on the visible size, so existing arrows are rebuilt after a
		// resize; unbuilt ones stay null for lazy creation.
		if(dragArrows!=null)
			dragArrows=createDragArrows();
	}

	public synchronized void setGame(Game game)
	{
		super.setGame(game);

		// A new game shows its own click prompts again.
		clickedForIntro=false;
		clickedForCompleted=false;
	}

	public void tileImage(int tileWidth,int tileHeight,Image tileImg)
	{
		// Fills the whole width by height area, not just the view. Example: width 500 with
		// 64-pixel tiles gives ceil(7.8) = 8 columns, the last one clipped.
		backgrndImg=createImage(width,height);
		Graphics backgrndG=backgrndImg.getGraphics();

		int maxI=(int)Math.ceil((float)height/tileHeight);
		int maxJ=(int)Math.ceil((float)width/tileWidth);
		for(int i=0;i<maxI;i++)
		{
			for(int j=0;j<maxJ;j++)
				backgrndG.drawImage(tileImg,j*tileWidth,i*tileHeight,this);
		}
		backgrndG.dispose();
	}

	public synchronized void paintComponent(Graphics g)
	{
		if(!fullScreen)
			super.paintComponent(g);
		else//fullscreen
		{
			// Full-screen drawing skips the inherited offscreen path and paints directly to g.
			offscreen=null;
			if(renderHints!=null)
				((Graphics2D)g).setRenderingHints(renderHints);
			Shape oldClip=g.getClip();
			// Clips to the visible rectangle shifted by the scroll offset so nothing is drawn
			// outside the view.
			g.setClip(visible.x+offset.width,visible.y+offset.height,visible.width,visible.height);

			drawBackground(g,offset.width,offset.height);
			if(itsGame!=null)
				itsGame.draw(g,this,offset.width,offset.height);
			drawTextInfo(g);
			if(itsGame!=null && itsGame.getStatus()==Game.RUNNING && ((LeafGame)itsGame).getIterations()<transitionDelay)
				drawTransition(g);

			// The previous clip is restored so later painting by the caller is not limited to the
			// view.
			g.setClip(oldClip);
		}
	}

	public synchronized void drawBackground(Graphics g)
	{
		drawBackground(g,0,0);
	}

	public synchronized void drawBackground(Graphics g,int ox,int oy)
	{
		// Without a tiled image, only the visible rectangle is filled with the background color.
		if(backgrndImg==null)
		{
			Color oldColor=g.getColor();
			g.setColor(backgroundColor);
			g.fillRect(ox+visible.x,oy+visible.y,visible.width,visible.height);
			g.setColor(oldColor);
		}
		else
			g.drawImage(backgrndImg,ox+visible.x,oy+visible.y,ox+visible.x+visible.width,oy+visible.y+visible.height,visible.x,visible.y,visible.x+visible.width,visible.y+visible.height,this);//careful, images must be drawn with source coordinates relative to the image, not the screen!
	}

	public synchronized void drawTransition(Graphics g)
	{
		Color oldColor=g.getColor();
		g.setColor(backgroundColor);
		// Alpha falls from 128 toward 0 as iterations rise. Example with a delay of 15: iteration
		// 0 gives 128, 5 gives 128-42 = 86, 14 gives 128-119 = 9.
		drawTransparentScreen(g,128-(int)(128*(double)((LeafGame)itsGame).getIterations()/transitionDelay));//increase transparency
		g.setColor(oldColor);
	}

	/**
	 * Picks an overlay per status; RUNNING and FAILED draw none, and a null game shows "Loading".
	 * Drag arrows are drawn only while the game runs.
	 */
	public synchronized void drawTextInfo(Graphics g)
	{
		if(itsGame!=null)
		{
			switch(itsGame.getStatus())
			{
				case Game.DISABLED:
					drawDisabledInfo(g);
				break;

				case Game.LOADING:
					drawTransparentScreen(g);
					drawLoadingInfo(g);
				break;

				case Game.INTRODUCING:
					drawTransparentScreen(g);
					drawIntroInfo(g);
				break;

				case Game.RUNNING:
				case Game.FAILED:
				break;

				case Game.PAUSED:
					drawPausedInfo(g);
				break;

				case Game.COMPLETED:
					drawTransparentScreen(g);
					drawCompletedInfo(g);
				break;

				case Game.ALLCOMPLETED:
					drawTransparentScreen(g);
					drawAllCompletedInfo(g);
				break;

				default:
					Game.drawMessage(g,itsGame.getMessage(),visible.width/2,visible.height/2);
				break;
			}
		}
		else
			drawLoadingInfo(g);

		if(itsGame!=null && itsGame.getStatus()==Game.RUNNING)
		{
			// Lazy creation is done here because createDragArrows needs itsGame, which is non-null
			// inside this branch.
			if(dragArrows==null)
				dragArrows=createDragArrows();
			for(int i=0;i<dragArrows.size();i++)
			{
				// Visibility is decided by fixToBounds; hidden arrows are skipped.
				if(((Entity)dragArrows.get(i)).isVisible())
					((Entity)dragArrows.get(i)).draw(g,null,offset.width,offset.height);
			}
		}
	}

	public void drawTransparentScreen(Graphics g)
	{
		Color oldColor=g.getColor();
		g.setColor(backgroundColor);
		Game.drawTransparentRect(g,offset.width,offset.height,visible.width,visible.height);
		g.setColor(oldColor);
	}

	/**
	 * Unlike the one-argument form, this neither sets nor restores the color and passes the alpha
	 * t explicitly.
	 */
	public void drawTransparentScreen(Graphics g,int t)
	{
		Game.drawTransparentRect(g,t,offset.width,offset.height,visible.width,visible.height);
	}

	public void drawLoadingInfo(Graphics g)
	{
		Game.drawMessage(g,"Loading",new Font("Serif",Font.BOLD,36),offset.width+visible.width/2,offset.height+visible.height/2);
	}

	public void drawAboutInfo(Graphics g)
	{
		// Title and credit lines stack down from 48 pixels below the view's top; the registration
		// line is placed 48 pixels above its bottom.
		int x=offset.width+visible.width/2;
		int y=offset.height+48;

		int levelX=x-120;
		int timeX=x-50;
		int nameX=x;

		Color oldColor=g.getColor();
		g.setColor(new Color(0,100,0));
		Game.drawMessage(g,"Leaf "+Application.version,new Font("Serif",Font.BOLD,30),x,y);
		y+=30;

		Game.drawMessage(g,"Art/Design/Programming:",new Font("Serif",Font.BOLD,20),x,y);
		y+=20;
		Game.drawMessage(g,"Jordan Avery",new Font("Serif",Font.PLAIN,16),x,y);
		y+=16;

		String name;
		if((name=Application.getRegistrationName())==null || name.equals(""))
			name="Unregistered Version. Please support development of this game and register!";
		else
			name="Registered to: "+Application.getRegistrationName();

		y=offset.height+visible.height-48;
		Game.drawMessage(g,name,new Font("Serif",Font.PLAIN,16),x,y);
		g.setColor(oldColor);
	}

	/**
	 * Draws title and instructions, then a prompt chosen by role: the server shows "Click to
	 * begin" until clicked, a connected client waits, and a client without a connection reports
	 * disconnection.
	 */
	public synchronized void drawIntroInfo(Graphics g)
	{
		int x=offset.width+visible.width/2;
		int y=offset.height+visible.height/2;

		if(itsGame==null)
		{
			Game.drawMessage(g,"Get ready!",x,y);
			y+=36;
		}
		else
		{
			Game.drawMessage(g,((LeafGame)itsGame).getTitle(),x,y);
			y+=36;
			Game.drawMessage(g,((LeafGame)itsGame).getInstructions(),new Font("Serif",Font.ITALIC,16),x,y);
			y+=36;
		}

		if(((LeafGame)itsGame).getSettings().isServer)
		{
			if(!clickedForIntro)
				Game.drawMessage(g,"Click to begin",new Font("Serif",Font.PLAIN,16),x,y);
		}
		else if(((LeafGame)itsGame).settings.client!=null)
			Game.drawMessage(g,"Waiting for server",new Font("Serif",Font.PLAIN,16),x,y);
		else
			Game.drawMessage(g,"Disconnected from server",new Font("Serif",Font.PLAIN,16),x,y);
	}

	/**
	 * Draws the disabled notice under the optional about text; the registration hint appears when
	 * no registration name is set or the settings flag a duplicate registration.
	 */
	public void drawDisabledInfo(Graphics g)
	{
		int x=offset.width+visible.width/2;
		int y=offset.height+visible.height/2;

		if(showAbout)
			drawAboutInfo(g);

		Game.drawMessage(g,"Game Temporarily Disabled",x,y);
		y+=36;
		Game.drawMessage(g,"Please wait for the next game",new Font("Serif",Font.PLAIN,16),x,y);
		y+=36;
		String name;
		if((name=Application.getRegistrationName())==null || name.equals("") || ((LeafGame)itsGame).settings.getDupReg())//not yet registered or duplicate
		{
			Game.drawMessage(g,"While you're waiting, why not register?",new Font("Serif",Font.ITALIC,16),x,y);y+=16;
			// Under WEBSTART the hint is clickable text that clickedMouse handles; otherwise the
			// registration path is shown for the user to open.
			if(Application.WEBSTART)
				Game.drawMessage(g,"Click to register online...",new Font("Serif",Font.PLAIN,16),x,y);
			else
				Game.drawMessage(g,LeafApp.registerPath,new Font("Serif",Font.PLAIN,16),x,y);
		}
	}

	public synchronized void drawPausedInfo(Graphics g)
	{
		if(showAbout)
			drawAboutInfo(g);
		Game.drawMessage(g,"Paused",offset.width+visible.width/2,offset.height+visible.height/2);
		// Only the server may unpause, so its prompt differs from a client's.
		if(((LeafGame)itsGame).settings.isServer)
			Game.drawMessage(g,"Press the space bar to continue",new Font("Serif",Font.PLAIN,16),offset.width+visible.width/2,offset.height+visible.height/2+36);
		else if(((LeafGame)itsGame).settings.client!=null)
			Game.drawMessage(g,"Please wait for the server side to unpause",new Font("Serif",Font.PLAIN,16),offset.width+visible.width/2,offset.height+visible.height/2+36);
		else
			Game.drawMessage(g,"Disconnected from server",new Font("Serif",Font.PLAIN,16),offset.width+visible.width/2,offset.height+visible.height/2+36);
	}

	public synchronized void drawCompletedInfo(Graphics g)
	{
		int x=offset.width+visible.width/2;
		int y=offset.height+visible.height/2;

		// The global Game background color is nulled while these messages are drawn and restored
		// at the end of the method.
		Color oldBackgroundColor=Game.getBackgroundColor();
		Game.setBackgroundColor(null);

		if(((LeafGame)itsGame).settings.client!=null)
		{
			winner=((LeafGame)itsGame).getWinner();
			players=((LeafGame)itsGame).getSettings().players;
		}

		if(winner!=null)
			Game.drawMessage(g,winner.getName()+" is the winner!",x,y);
		else
			Game.drawMessage(g,"Tie!",x,y);

		y+=36;

		Game.drawMessage(g,"Time Spent: "+getTimeString(((LeafGame)itsGame).getTimeSpent()),new Font("Serif",Font.PLAIN,16),x,y);y+=16;
		y=drawPlayerInfo(g,x,y);y+=16;

		if(((LeafGame)itsGame).getSettings().isServer)
		{
			if(!clickedForCompleted)
			{
				// The game list appears when more than one model game exists and the user has
				// played at most once or is registered; unregistered repeat players get the
				// register options; anything else, such as a single model game, gets a plain
				// continue prompt.
				if(modelGamesVector!=null && modelGamesVector.size()>1 && (LeafApp.getTimesPlayed()<=1 || Application.getRegistrationName()!=null && !Application.getRegistrationName().equals("")))
				{
					Game.drawMessage(g,"Choose a game to continue:",new Font("Serif",Font.BOLD,16),x,y);
					y+=20;
					drawGameNames(g,x,y);
				}
				else if(LeafApp.getTimesPlayed()>1 && (Application.getRegistrationName()==null || Application.getRegistrationName().equals("")))
				{//displays register options
					Game.drawMessage(g,"Game choosing disabled. Please register to enable.",new Font("Serif",Font.PLAIN,16),x,y);
					y+=20;
					drawContinueOptions(g,x,y);
				}
				else
					Game.drawMessage(g,"Click to continue",new Font("Serif",Font.PLAIN,16),x,y);
			}
		}
		else if(((LeafGame)itsGame).settings.client!=null)
			Game.drawMessage(g,"Waiting for server",new Font("Serif",Font.PLAIN,16),x,y);
		else
			Game.drawMessage(g,"Disconnected from server",new Font("Serif",Font.PLAIN,16),x,y);

		Game.setBackgroundColor(oldBackgroundColor);
	}

	/**
	 * Lists each player's score, bolding the winner by reference equality, and returns the y just
	 * below the last row.
	 */
	protected int drawPlayerInfo(Graphics g,int x,int y)
	{
		if(players!=null)
		{
			for(int i=0;i<players.size();i++)
			{
				Player aPlayer=(Player)players.get(i);
				int fontStyle=Font.PLAIN;
				if(aPlayer==winner)
					fontStyle=Font.BOLD;
				Game.drawMessage(g,aPlayer.getName()+": "+aPlayer.getScore(),new Font("Serif",fontStyle,16),x,y);
				y+=16;
			}
		}
		return y;
	}

	/**
	 * Draws two rows, register then continue, matching the index 0 and 1 that movedMouse assigns;
	 * the register row bolds on hover only under WEBSTART.
	 */
	protected int drawContinueOptions(Graphics g,int x,int y)
	{
		firstGameNameY=y-offset.height;
		String title;
		int fontStyle=Font.PLAIN;

		if(!Application.WEBSTART)
			title=LeafApp.registerPath;
		else
		{
			title="Click here to register...";
			if(mouseOverContinueOption.equals("register"))
				fontStyle=Font.BOLD;
		}
		Game.drawMessage(g,title,new Font("Serif",fontStyle,16),x,y);y+=16;

		if(mouseOverContinueOption.equals("continue"))
			fontStyle=Font.BOLD;
		else
			fontStyle=Font.PLAIN;
		Game.drawMessage(g,"Click here to continue",new Font("Serif",fontStyle,16),x,y);y+=16;
		return y;
	}

	/**
	 * Each title is drawn 16 pixels below the previous one, bold when its class name matches the
	 * hovered name.
	 */
	protected int drawGameNames(Graphics g,int x,int y)
	{
		firstGameNameY=y-offset.height;
		for(int i=0;i<modelGamesVector.size();i++)
		{
			int fontStyle=Font.PLAIN;
			String title=((LeafGame)modelGamesVector.get(i)).getTitle();

			String name=modelGamesVector.get(i).getClass().getName();
			if(name.equals(mouseOverGameName))
				fontStyle=Font.BOLD;

			Game.drawMessage(g,title,new Font("Serif",fontStyle,16),x,y);
			y+=16;
		}
		return y;
	}

	/**
	 * Like the completed screen but with match results; with no winner it separates a tie among
	 * players from an empty player list.
	 */
	public synchronized void drawAllCompletedInfo(Graphics g)
	{
		int x=offset.width+visible.width/2;
		int y=offset.height+visible.height/2;

		Color oldBackgroundColor=Game.getBackgroundColor();
		Game.setBackgroundColor(null);

		if(((LeafGame)itsGame).settings.client!=null)
		{
			winner=((LeafGame)itsGame).getMatchWinner();
			players=((LeafGame)itsGame).getPlayers();
		}

		if(winner!=null)
			Game.drawMessage(g,winner.getName()+" is the winner of the match!",x,y);
		else if(players!=null && players.size()>0)
			Game.drawMessage(g,"Tie!",x,y);
		else
			Game.drawMessage(g,"No Players, No Winner!",x,y);

		y+=36;
		if(players!=null)
		{
			for(int i=0;i<players.size();i++)
			{
				Player aPlayer=(Player)players.get(i);
				int fontStyle=Font.PLAIN;
				if(aPlayer==winner)
					fontStyle=Font.BOLD;
				Game.drawMessage(g,aPlayer.getName()+": "+aPlayer.getMatchScore(),new Font("Serif",fontStyle,16),x,y);
				y+=16;
			}
		}
		y+=16;

		Game.setBackgroundColor(oldBackgroundColor);
	}

	/**
	 * In typing mode draws the trimmed buffer and a blinking caret; otherwise draws the chat
	 * bubble. Returns y advanced by 14 pixels for the next line.
	 */
	public int drawMessageBuffer(Graphics g,int x,int y,int w,int h,int direction)
	{
		int dirRight=direction==Entity.SOUTH?Entity.SOUTHEAST:Entity.NORTHEAST;//right:left align
		if(typingMessage)
		{
			Font messageFont=new Font("Serif",Font.PLAIN,12);
			// The caret shows for 10 calls and hides for 6, since blinkCount resets on reaching
			// 16.
			if(blinkCount<10)
				Game.drawMessage(g,"|",messageFont,x+w+2,y,dirRight);//blinking bar
			blinkCount++;
			if(blinkCount>=10+6)
				blinkCount=0;

			Game.drawMessage(g,Game.trim(messageBuffer,g,messageFont,w),messageFont,x+w,y,dirRight);//content
		}
		else
		{
			if(chatBubble==null)
			{
				// The bubble is created from the game on first use and kept; its enabled state
				// follows the pointer over the chat area.
				chatBubble=(Chat)((LeafGame)itsGame).create(Res.CHAT);
			}
			if(chatBubble!=null)
			{
				chatBubble.place(x+w-4,y+6);//is always right aligned
				chatBubble.setEnabled(mouseOverFullScreenChatBnds);
				chatBubble.draw(g,null);
			}
		}
		y+=14;
		return y;
	}

	/**
	 * The loop steps i through 0, 2, 4, 6, treating those as direction constants and storing each
	 * arrow at i/2; a value matching no case leaves the arrow at the view's centre.
	 */
	public synchronized EntityVector createDragArrows()
	{
		EntityVector arrows=new EntityVector();
		for(int i=0;i<8;i+=2)
		{
			Arrow anArrow=(Arrow)((LeafGame)itsGame).create(Res.ARROW);

			double dx=0,dy=0;
			switch(i)
			{
				case Entity.NORTH:
					// Offsets from the view's centre put each arrow one arrow-size inside its
					// edge. Example: a 400x300 view and a 20-pixel-tall arrow put the top arrow at
					// y 20 and the bottom one at y 280.
					dy=anArrow.getHeight()-visible.height/2;
				break;

				case Entity.EAST:
					dx=visible.width/2-anArrow.getWidth();
				break;

				case Entity.SOUTH:
					dy=visible.height/2-anArrow.getHeight();
				break;

				case Entity.WEST:
					dx=anArrow.getWidth()-visible.width/2;
				break;
			}
			anArrow.place(dx+visible.width/2,dy+visible.height/2);

			anArrow.setDirection(i);
			arrows.add(i/2,anArrow);//up,right,down,left
			// Arrows start hidden and unpushed until fixToBounds and the scroll handlers change
			// them.
			anArrow.setVisible(false);
			anArrow.setEnabled(false);
		}
		return arrows;
	}

	/**
	 * Shows every arrow, then clamps the view into the scrollable area and hides the arrow for
	 * each edge reached. Returns true when any edge was reached, even if the view did not move.
	 */
	public boolean fixToBounds()
	{
		boolean fixed=false;

		if(dragArrows!=null)
		{
			for(int i=0;i<dragArrows.size();i++)
				((Entity)dragArrows.get(i)).setVisible(true);
		}

		if(visible.x<=0)
		{
			visible.x=0;

			fixed=true;

			if(dragArrows!=null)
				((Entity)dragArrows.get(3)).setVisible(false);
		}

		if(visible.y<=0)
		{
			visible.y=0;

			fixed=true;

			if(dragArrows!=null)
				((Entity)dragArrows.get(0)).setVisible(false);
		}

		if(visible.x>=width-visible.width)
		{
			visible.x=width-visible.width;

			fixed=true;

			if(dragArrows!=null)
			{
				((Entity)dragArrows.get(1)).setVisible(false);

				// When the content is narrower than the view, x becomes negative, so the left
				// arrow is hidden too. Example: width 300 and view width 400 give x = -100 with
				// both horizontal arrows hidden.
				if(visible.x<=0)
					((Entity)dragArrows.get(3)).setVisible(false);
			}
		}

		if(visible.y>=height-visible.height)
		{
			visible.y=height-visible.height;

			fixed=true;

			if(dragArrows!=null)
			{
				((Entity)dragArrows.get(2)).setVisible(false);

				if(visible.y<=0)
					((Entity)dragArrows.get(0)).setVisible(false);
			}
		}
		return fixed;
	}

	public void setFullScreen(boolean value)
	{
		fullScreen=value;
		if(!fullScreen)
		{
			// Leaving full screen drops the chat and propeller hit areas so later clicks cannot
			// match them.
			fullScreenChatBnds=null;
			propellerBnds=null;
		}
	}

	public void setFullScreenChatBnds(Rectangle chatBnds)
	{
		fullScreenChatBnds=chatBnds;
	}

	public void setPropellerBnds(Rectangle bnds)
	{
		propellerBnds=bnds;
	}

	public void setScrolling(boolean value)
	{
		super.setScrolling(value);

		if(dragArrows!=null)
		{
			// All arrows are first released, then at most one horizontal and one vertical arrow is
			// marked pushed to match the velocity signs.
			for(int i=0;i<4;i++)
				((Arrow)dragArrows.get(i)).setEnabled(false);//indicates that they are no longer pushed
			if(scrolling)
			{
				if(vx>0)
					((Arrow)dragArrows.get(1)).setEnabled(true);
				else if(vx<0)
					((Arrow)dragArrows.get(3)).setEnabled(true);

				if(vy>0)
					((Arrow)dragArrows.get(2)).setEnabled(true);
				else if(vy<0)
					((Arrow)dragArrows.get(0)).setEnabled(true);
			}
		}
	}

	public synchronized boolean pressedKey(int key)
	{
		// Returning before the superclass sees the key keeps a typed space from being handled as a
		// pause.
		if(fullScreen && key==' ' && typingMessage)
			return false;//just adds a space to the message, don't pause

		if(super.pressedKey(key))
			return true;

		switch(key)
		{
			case KeyEvent.VK_BACK_SPACE:
				if(messageBuffer.length()>0)
					messageBuffer=messageBuffer.substring(0,messageBuffer.length()-1);
			return true;

			case KeyEvent.VK_F1:
				if(LeafWindow.frontWindow.fullscreen)
					LeafWindow.frontWindow.restoreScreen();
				else
					LeafWindow.frontWindow.setupFullScreen();
			return true;

			case KeyEvent.VK_ESCAPE:
				if(LeafWindow.frontWindow.fullscreen)
				{
					LeafWindow.frontWindow.restoreScreen();
					return true;
				}

				// On macOS, Escape outside full screen enters full screen instead of being left
				// unhandled.
				if(Application.MACOSX)
				{
					LeafWindow.frontWindow.setupFullScreen();
					return true;
				}

				return false;

			case KeyEvent.VK_F2:
				// Chat typing can only be toggled in the panel's full-screen mode.
				if(fullScreen)
					typingMessage=!typingMessage;
			return true;
		}
		return false;
	}

	public synchronized boolean releasedKey(int key)
	{
		if(fullScreen && key==' ' && typingMessage)
			return false;//just a space for message, don't pause

		// Releasing space clears the about text shown on the disabled and paused screens.
		if(key==' ')
			showAbout=false;

		if(super.releasedKey(key))
			return true;

		switch(key)
		{
			default:
				return false;
		}
	}

	public synchronized boolean typedKey(int key)
	{
		if(super.typedKey(key))
			return true;

		// Typed characters build the chat message only while typing in full screen; Enter sends
		// the buffer and clears it.
		if(fullScreen && typingMessage)
		{
			switch(key)
			{
				case KeyEvent.VK_BACK_SPACE:
					//handled in pressedKey
				return true;

				case '\n':
					((LeafGame)itsGame).getSettings().setMessage(messageBuffer);
					messageBuffer="";
				return true;

				default:
					// Keys with no character value are passed on rather than appended.
					if(key==KeyEvent.CHAR_UNDEFINED)
						return false;

					messageBuffer+=(char)key;
				return true;
			}
		}
		return false;
	}

	public synchronized boolean pressedMouse(int x,int y)
	{
		// Focus is taken so later key events reach this panel; prevX and prevY record the press
		// point.
		requestFocusInWindow();

		prevX=x;
		prevY=y;

		int arrowIndex=getArrowIndexAt(x,y);
		// A press on an arrow starts scrolling instead of reaching the superclass.
		if(arrowIndex>=0)
		{
			setScrollingAt(arrowIndex);
			return true;
		}
		return super.pressedMouse(x,y);
	}

	public synchronized boolean clickedMouse(int x,int y)
	{
		if(fullScreen)
		{
			// A click in the chat area starts typing and is consumed; a click on the propeller
			// area toggles the game's propeller setting and still falls through to the status
			// handling below.
			if(fullScreenChatBnds!=null && fullScreenChatBnds.contains(x+offset.width,y+offset.height))
			{
				typingMessage=true;
				return true;
			}
			if(propellerBnds!=null && propellerBnds.contains(x+offset.width,y+offset.height))
			{
				typingMessage=false;
				((LeafGame)itsGame).setCanAddPropeller(!((LeafGame)itsGame).getCanAddPropeller());
			}
			else
				typingMessage=false;
		}

		if(itsGame!=null)
		{
			switch(itsGame.getStatus())
			{
				case Game.DISABLED:
				case Game.FAILED:
					String name;
					if(Application.WEBSTART && ((name=Application.getRegistrationName())==null || name.equals("") || ((LeafGame)itsGame).settings.getDupReg()))//not yet registered or duplicate
						launch(LeafApp.registerPath);
				break;

				// As server, a click broadcasts RUNGAME with the load-game name prefixed by its
				// length and followed by two zeros.
				case Game.INTRODUCING:
					clickedForIntro=true;
					if(((LeafGame)itsGame).settings.isServer)
						((LeafGame)itsGame).settings.server.broadcast(LeafProtocol.RUNGAME,LeafProtocol.RUNGAME+" "+((LeafGame)itsGame).settings.loadGameName.length()+" "+((LeafGame)itsGame).settings.loadGameName+" 0 0 ");
				return true;

				case Game.COMPLETED:
					// Unregistered repeat players: a hover on "register" opens registration under
					// WEBSTART, a click on no option is ignored, and "continue" falls through to
					// load the default game.
					if(LeafApp.getTimesPlayed()>1 && (Application.getRegistrationName()==null || Application.getRegistrationName().equals("")))
					{//must be registration
						if(mouseOverContinueOption.equals("register"))
						{
							if(Application.WEBSTART)
								launch(LeafApp.registerPath);
							return true;
						}
						else if(mouseOverContinueOption.equals(""))
							return true;
					}

					// The 8 is the length of "LeafGame". With no hovered name, only an auto-server
					// uses this default; otherwise the click is ignored.
					String nameStr="8 LeafGame";
					if(mouseOverGameName!=null && !mouseOverGameName.equals(""))
						nameStr=mouseOverGameName.length()+" "+mouseOverGameName;
					else if(!((LeafGame)itsGame).settings.autoServer)
						return true;//don't know which game to go to

					clickedForCompleted=true;
					// clickedForCompleted is set for every role, but only the server broadcasts
					// LOADGAME.
					if(((LeafGame)itsGame).settings.isServer)
						((LeafGame)itsGame).settings.server.broadcast(LeafProtocol.LOADGAME,LeafProtocol.LOADGAME+" "+nameStr+" 0 0 ");
				return true;
			}
			return super.clickedMouse(x,y);
		}
		else
		 	return super.clickedMouse(x,y);
	}

	protected void launch(String url)
	{
		// Full screen is restored first, then the URL is launched.
		if(fullScreen)
			LeafWindow.frontWindow.restoreScreen();
		(new LaunchURL()).launchURL(url);
	}

	public synchronized boolean movedMouse(int x,int y)
	{
		// With autoScroll on, hover handling is skipped entirely.
		if(autoScroll)
			return super.movedMouse(x,y);

		int arrowIndex=getArrowIndexAt(x,y);
		if(arrowIndex>=0)
		{
			((Arrow)dragArrows.get(arrowIndex)).setEnabled(true);
			return true;//eat up the event, but act nothing
		}

		if(fullScreen && fullScreenChatBnds!=null && fullScreenChatBnds.contains(x+offset.width,y+offset.height))
		{
			mouseOverFullScreenChatBnds=true;
			return true;//act specially for this
		}
		else if(fullScreen)
			mouseOverFullScreenChatBnds=false;

		if(dragArrows!=null)//turn off all dragArrows
		{
			for(int i=0;i<4;i++)
				((Arrow)dragArrows.get(i)).setEnabled(false);
		}

		if(itsGame!=null)
		{
			// In registration mode the two rows map to register or continue and the game name is
			// fixed to "LeafGame"; otherwise rows map to model games. Each row is the 16 pixels
			// ending at its drawn y. Example: firstGameNameY 300 and pointer y 310 give
			// (310-284)/16 = 1, the second row.
			if(LeafApp.getTimesPlayed()>1 && (Application.getRegistrationName()==null || Application.getRegistrationName().equals("")) || ((LeafGame)itsGame).settings.getDupReg())
			{
				final int topFirstOptionY=firstGameNameY-16;
				if(itsGame.getStatus()==Game.COMPLETED && y>=topFirstOptionY && y<topFirstOptionY+16*2)
				{
					if((y-topFirstOptionY)/16==0)
						mouseOverContinueOption="register";
					else
						mouseOverContinueOption="continue";
				}
				else
					mouseOverContinueOption="";
				mouseOverGameName="LeafGame";
			}
			else
			{
				final int topFirstGameNameY=firstGameNameY-16;
				if(itsGame.getStatus()==Game.COMPLETED && y>=topFirstGameNameY && y<topFirstGameNameY+16*modelGamesVector.size())
				{
					mouseOverGameName=((LeafGame)modelGamesVector.get((y-topFirstGameNameY)/16)).getClass().getName();
				}
				else
					mouseOverGameName="";
			}
		}
		else
			mouseOverGameName="";
		return super.movedMouse(x,y);
	}

	/**
	 * Sets velocity on one axis only; the other axis keeps its previous value.
	 */
	protected void setScrollingAt(int arrowIndex)
	{
		if(arrowIndex>=0)
		{
			switch(arrowIndex)
			{
				case 0:
					vy=-vmag;//up scroll
				break;

				case 1:
					vx=vmag;
				break;

				case 2:
					vy=vmag;
				break;

				case 3:
					vx=-vmag;
				break;
			}
			setScrolling(true);
		}
	}

	/**
	 * Returns the index of the last arrow containing the point, or -1 when none does or arrows are
	 * not built.
	 */
	protected int getArrowIndexAt(int x,int y)
	{
		int arrowNum=-1;
		if(dragArrows!=null)
		{
			for(int i=0;i<dragArrows.size();i++)
			{
				if(((Entity)dragArrows.get(i)).clickedInside(x,y))
					arrowNum=i;
			}
		}
		return arrowNum;
	}

	/**
	 * Formats milliseconds as zero-padded minutes and seconds. Example: 125000 gives minutes 2 and
	 * seconds 5, so "02:05"; minutes above 99 print in full, as in "100:00".
	 */
	public static String getTimeString(long time)
	{
		int minutes=(int)(time/60000);
		int seconds=(int)((time-minutes*1000*60)/1000);
		String timeStr="";

		if(minutes<10)
			timeStr+="0";
		timeStr+=minutes+":";
		if(seconds<10)
			timeStr+="0";
		timeStr+=seconds;
		return timeStr;
	}

	public synchronized boolean draggedMouse(int x,int y)
	{
		// Dragging onto an arrow starts scrolling just as pressing does.
		int arrowIndex=getArrowIndexAt(x,y);
		if(arrowIndex>=0)
		{
			setScrollingAt(arrowIndex);
			return true;
		}
		return super.draggedMouse(x,y);
	}
}
