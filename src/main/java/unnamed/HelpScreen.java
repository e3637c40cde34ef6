/*
 * Shows help as an LCDUI Form titled text[5], with one string per help line and a back command.
 * show rebuilds the title, lines and command only when GameData.textVersion has changed since the
 * last build. Back returns the display to the parent canvas and opens menu 0.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpScreen implements CommandListener
{
   private AppCanvas parent;
   private Form form;
   /**
    * The text version the form was last built from.
    */
   private int cachedVersion;
   private String[] items;
   private String title;
   private Command backCommand;

   public HelpScreen(AppCanvas p_d)
   {
      parent = p_d;
      cachedVersion = GameData.textVersion;

      title = GameData.text[5];
      items = GameData.helpLines;
      backCommand = new Command(GameData.text[33], Command.BACK, 1);

      form = new Form(title);
      fillItems();
      form.addCommand(backCommand);
      form.setCommandListener(this);
   }

   public void show()
   {
      if (cachedVersion != GameData.textVersion)
      {
         // The old command is removed before a new one is made, so the form never holds two back
         // commands.
         form.removeCommand(backCommand);

         clearItems();

         title = GameData.text[5];
         form.setTitle(title);

         items = GameData.helpLines;

         backCommand = new Command(GameData.text[33], Command.BACK, 1);

         fillItems();
         form.addCommand(backCommand);
         form.setCommandListener(this);

         cachedVersion = GameData.textVersion;
      }

      parent.setScreen(form);
   }

   private void fillItems()
   {
      for (int i = 0; i < items.length; ++i)
         form.append(items[i] + "\n");
   }

   private void clearItems()
   {
      while (form.size() > 0)
         form.delete(0);
   }

   public void commandAction(Command c, Displayable s)
   {
      // Compared by reference, so it matches only the command from the latest build.
      if (c == backCommand)
      {
         parent.setScreen(parent);
         parent.showMenu(0);
      }
   }
}
