/*
 * Holds a player slot's type and state; setState keeps flipped at 1 exactly when state is 0, and
 * subclasses supply the tiles.
 */
package unnamed;

public abstract class Cell
{
   public int type;
   public int flipped;
   public int state;

   public int getType()
   {
      return type;
   }

   public abstract int[] getTiles();

   public void reset()
   {
   }

   public int getState()
   {
      return state;
   }

   public void setState(int state)
   {
      this.state = state;

      if (state == 0)
         flipped = 1;
      else
         flipped = 0;
   }
}
