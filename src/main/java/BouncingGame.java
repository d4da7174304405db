import org.solrono.game.Entity;
import org.solrono.game.Sound;

/** Game where the leaves are bouncing everywhere. */
public class BouncingGame extends LeafGame {
	/** Acceleration due to gravity. */
	public static double g = 0.5;

	public BouncingGame() {
		super();
		// Four rows of leaves in every constructor.
		leavesHeight = 4;
	}

	public BouncingGame(int wWidth, int wHeight, java.awt.Image[] srcImgs, Sound[] srcSnds, LeafSettings aSettings) {
		super(wWidth, wHeight, srcImgs, srcSnds, aSettings);
		leavesHeight = 4;
	}

	public Leaf create(int aType, int aEdge, int aColor, int aRotSpeed, long aMaxColorTransitionTime, long aMaxRotationTransitionTime) {
		return new BouncingLeaf(maxX, maxY, createEntityImgs(aType, aType + 2), createEntitySounds(aType), aType, aEdge, aColor, aRotSpeed, aMaxColorTransitionTime, aMaxRotationTransitionTime);
	}

	/** Initializes the leaves vector. */
	public LeafVector generateLeaves() {
		LeafVector l = new LeafVector();
		for (int j = 0; j < leavesHeight; j++) {
			for (int i = 0; i < leavesWidth; i++) {
				Leaf theLeaf = createRandom(i, j);
				// Odd rows are shifted by half a column, and rows start 32 pixels down. With maxX
				// 640 and 8 leaves per row, row 1 starts at x 40.
				theLeaf.place((j % 2 == 0) ? i * (maxX / leavesWidth) : (i + 0.5) * (maxX / leavesWidth), j * (maxY / leavesHeight) + 32);
				l.add(l.size(), theLeaf);
			}
		}
		return l;
	}

	/** Returns the title of the game. */
	public String getTitle() {
		return "Bouncing Leaves";
	}

	/** Returns the instructions of the game. */
	public String getInstructions() {
		return "Match three bouncing leaves with all the same or all different characteristics.";
	}

	/** Does all processing that has to be done at every "tick" of the game. */
	public boolean step() {
		// Once stopped or completed, no gravity is applied and the base step is not run.
		if (!stop && status != COMPLETED && status != ALLCOMPLETED) {
			// Every leaf receives g once per tick, before the base step moves it.
			for (int i = 0; i < leaves.size(); i++) {
				((Entity)leaves.get(i)).accelerate(1.0, 0.0, g);
			}
			return super.step();
		} else
			return true;
	}
}
