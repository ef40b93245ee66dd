/*
 * Static Swing helpers for view classes: a letter table, a factory that turns any list of values
 * into small read-only centered text fields, a grid panel that stacks three lists of such fields,
 * and a titled raised control border. Fields built by list_TextFlds are the kind makeAlphabetPnl
 * takes as input.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class Common  {
   /**
    * Twenty-six capital letters plus a space, 27 entries.
    */
   static final String[] LETTERS = new String[] {
            "A","B","C","D","E","F","G","H","I","J","K","L","M",
            "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"," "
   };
   /**
    * Shared by every border that makeControlBorder builds.
    */
   private static final Border emptyOutter = BorderFactory.createEmptyBorder( 0, 30, 0, 30),
                               emptyInner  = BorderFactory.createEmptyBorder(13, 10, 10,  0);

   //-----------------------------------------------------//-----------------------------------------------------|
   static JPanel makeAlphabetPnl(List<JTextField> s1,  List<JTextField> s2, List<JTextField> extrSp ) {
      // With rows fixed at 3, GridLayout derives the column count from the number of fields, so
      // three lists of 26 fill three rows of 26 in the order s1, s2, extrSp; lists of unequal
      // length won't start on row boundaries.
      JPanel pnl = new JPanel(new GridLayout(3,26, 0, 0) );
      for (JTextField fld : s1)     pnl.add( fld );
      for (JTextField fld : s2)     pnl.add( fld );
      for (JTextField fld : extrSp) pnl.add( fld );
      pnl.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(Borders.EMPTY, "Clear Letter  + Number  =  Encrypted Letter", TitledBorder.CENTER, TitledBorder.BELOW_TOP, Fonts.F_ARIAL_12),
               BorderFactory.createEmptyBorder(5, 5, 5, 5))
       );
      pnl.setPreferredSize( new Dimension(600,125) );  pnl.setMaximumSize(new Dimension(800,125 ) );
      return pnl;
   }

   /**
    * Uses the 12-point font.
    */
   static ArrayList< JTextField > list_TextFlds(final List<? extends Object> objects, final Color BCKGRND, final Color FORGRND ) {
      return list_TextFlds(objects, BCKGRND, FORGRND, 12 );
   }

   static ArrayList< JTextField > list_TextFlds(final List<? extends Object> objects, final Color BCKGRND, final Color FORGRND, final int TYPE_SIZE) {
      ArrayList< JTextField > tflds = new ArrayList< >();
      for (Object obj : objects) {
         // Each object is shown by its string form, so a null element reads as null; the 2 sets
         // the field's preferred width in columns.
         JTextField tfld = new JTextField( obj + "", 2);
         tfld.setEditable( false ); tfld.setBackground( BCKGRND ); tfld.setForeground( FORGRND );
         tfld.setHorizontalAlignment( SwingConstants.CENTER );
         tfld.setAlignmentX(0.5f);
         // Only 12 selects the shared 12-point font; any other size gives 10-point Arial with a
         // thin empty border, and the number is not otherwise used.
         if (TYPE_SIZE == 12) tfld.setFont(  Fonts.F_ARIAL_12 );
         else {
            tfld.setFont( new Font("Arial", Font.PLAIN, 10) );
            tfld.setBorder( BorderFactory.createEmptyBorder( 1, 0, 1, 0) );
         }
         tflds.add( tfld );
      }

      return tflds;
   }

   static final Border makeControlBorder(String label) {
      final TitledBorder tb = BorderFactory.createTitledBorder(
                                                                      new BevelBorder(BevelBorder.RAISED),
                                                                      label, TitledBorder.CENTER, TitledBorder.TOP,
                                                                      Fonts.F_ARIAL_14B, Color.black);
      // Nests three borders: 30 px empty margins left and right, then the raised bevel with the
      // centered title, then inner padding of 13 px top, 10 px left and 10 px bottom.
      return BorderFactory.createCompoundBorder( BorderFactory.createCompoundBorder(emptyOutter, tb), emptyInner );
   }
}
