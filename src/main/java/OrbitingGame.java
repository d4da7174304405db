/*
 * Plays the leaf-matching game with a black hole fixed at the center of the field, pulling every
 * leaf with an acceleration of K over distance squared. generateLeaves lays leaves out on three
 * rings and gives each the speed of a circular orbit at its radius, so they circle the hole until
 * matches or collisions change their paths. step adds the pull to each leaf and then runs the base
 * game step.
 */
import java.awt.Image;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

public class OrbitingGame
  extends LeafGame {

  protected Entity hole;
  /**
   * Gravity strength: a leaf at distance r accelerates toward the hole by K/r², so a circular
   * orbit needs speed sqrt(K/r).
   */
  protected static double K = 1000;

  public OrbitingGame() {
    super();
  }

  public OrbitingGame(int wWidth, int wHeight,
                      Image[] srcImgs, Sound[] srcSnds,
                      LeafSettings aSettings) {

    super(wWidth, wHeight, srcImgs, srcSnds, aSettings);

    hole = new BlackHole(32, maxX, maxY);
    hole.place(maxX / 2, maxY / 2);
    barriers.add(hole);
    entities.add(hole);
  }

  public String getTitle() {
    return "Orbiting Leaves";
  }

  public String getInstructions() {
    return "Match three orbiting leaves with " +
           "all the same or all different characteristics.";
  }

  public LeafVector generateLeaves() {
    int maxRIter = 3, maxThetaIter = 6;
    LeafVector lvs = new LeafVector();

    for (int j = 0; j < maxRIter; j++) {
      // Ring j holds 6 + j leaves spaced evenly in angle, so the three rings hold 6, 7 and 8
      // leaves, 21 in all.
      for (int i = 0; i < maxThetaIter + j; i++) {
        Leaf l = createRandom(i, j);
        double theta = 2*Math.PI * ((double)i / (double)(maxThetaIter + j));
        // Rings go from 64 pixels outward; for example with maxX 640, ring 1 has radius 312 × 1/3
        // + 64 = 168 and orbital speed sqrt(1000/168), about 2.44.
        double radius = (maxX - 16.0) / 2.0
                        * ((double)j / (double)maxRIter)
                        + 64.0;
        double x = radius * StrictMath.cos(theta);
        double y = radius * StrictMath.sin(theta);
        double vmag = StrictMath.sqrt(K / radius);

        // The velocity is the radius direction turned a quarter turn, so it is tangent to the
        // ring.
        double vy = vmag * (x / radius);
        double vx = -vmag * (y / radius);

        // Rings 0 and 2 are reversed, so neighboring rings orbit in opposite directions.
        if (j % 2 == 0) {
          vy = -vy;
          vx = -vx;
        }

        l.setVelocity(vx, vy);
        l.place(x + hole.getLocX() - l.getWidth()/2,
                y + hole.getLocY() - l.getHeight()/2);
        lvs.add(lvs.size(), l);
      }
    }

    return lvs;
  }

  public boolean step() {

    if (!stop && status != COMPLETED && status != ALLCOMPLETED) {
      for (int i = 0; i < leaves.size(); i++) {
        Entity l = (Entity)leaves.get(i);
        // Distance is measured from the leaf's center to the hole's location point.
        double dx = l.getLocX() + l.getWidth()/2 - hole.getLocX();
        double dy = l.getLocY() + l.getHeight()/2 - hole.getLocY();
        double dist2 = StrictMath.pow(dx, 2) + StrictMath.pow(dy, 2);
        double dist = StrictMath.sqrt(dist2);
        double amag = -K / dist2;
        double ax = amag * (dx / dist);
        double ay = amag * (dy / dist);
        ((Entity)leaves.get(i)).accelerate(1.0, ax, ay);
      }

      return super.step();
    } else {
      return true;
    }
  }

}
