/*
 * Shows a modal dialog that saves the table's selected record either as a plain text file or,
 * through a separate password dialog, in encrypted form, with an info popup that previews the
 * output. The constructor makes sure the record directory exists and lays out the labels and
 * buttons. actionPerformed reads the selected row from the WebSiteTbl's model and turns it into
 * labelled text with makeStringBuilderRec, then acts on the pressed button. The clear path writes
 * that text itself, while the encrypted path hands the same text to a panel from
 * ImpExpPwChooserPnl; both then close this dialog. InfoDlg is an inner class so it can read the
 * record name and place itself against this dialog and its info button.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.model.WebSiteTblMdl;
import logOn.view.additSec.ImpExpPwChooserPnl;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ExportRecordDlg extends JDialog implements ActionListener {

   /**
    * Record name shown in the heading and used as the base of each exported file name, as in
    * name.txt or name.dcrx.
    */
   private final String       _idName;

   /**
    * Table whose selected row is exported; actionPerformed casts its model to WebSiteTblMdl.
    */
   private final WebSiteTbl   _webSiteTbl;

   /**
    * Record directory, created by the constructor if absent; the clear export writes into it.
    */
   private final File         pathToDirOut;

   /**
    * HTML span openers that size parts of the label text; each one is closed with SPANC.
    */
   private static final String FONT14  = "<span style='font-size:14pt'>", 
                               FONT16  = "<span style='font-size:16pt'>", 
                               FONT12  = "<span style='font-size:12pt'>", 
                               FONT18  = "<span style='font-size:18pt;'>", 
                               FONT24  = "<span style='font-size:24pt'>", 
                               SPANC   = "</span>";
  
   /**
    * All four buttons report to this dialog's actionPerformed, which tells them apart by object
    * identity.
    */
   private final JButton      iBtn            = new JButton(ImageIconMaker.makeImageIcon("infoIconShadow.png", 22, 22)), 
                              clearExportBtn  = new JButton("<html><p style='padding:8pt'> Export Clear"), 
                              encExportBtn    = new JButton("<html><div style='padding:8pt'> Export Encrypted"), 
                              cancelBtn       = new JButton("Cancel");

   /**
    * Throws IOException when the record directory is missing and mkdir fails; mkdir creates only
    * the last path level, so a missing parent directory also ends here.
    */
   ExportRecordDlg(final String idName, final WebSiteTbl webSiteTbl) throws IOException {

      super(ViewControl.jframe, "Export a Record", true);

      this._idName      = idName;
      this._webSiteTbl  = webSiteTbl;

      File pathToDirIn = new File(CipherStoreOrRecord.Enc_Rec_Dir_Path);
      if(!pathToDirIn.exists()) {
         if(!pathToDirIn.mkdir()) throw new IOException();
      }
      // Backslashes become slashes and each slash gets a trailing space, giving the HTML label
      // points where it can break a long path, e.g. C:\a\b becomes C:/ a/ b.
      final String dirPath = pathToDirIn.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ");
      this.pathToDirOut = pathToDirIn;
      
      // Three lines of text: the record name, the target folder and what an export contains; the
      // third is recoloured after creation.
      JLabel[] lbl = { new JLabel("<html>" + FONT18 + "Save  copy of &nbsp; " + SPANC + FONT24 + idName + SPANC), 
                       new JLabel("<html>" + FONT18 + "In folder &nbsp;" + SPANC + FONT16 + dirPath + SPANC), 
                       new JLabel("<html>" + FONT14 + "Includes &nbsp;" + FONT16 + "Current &amp; last previous password &amp; all other fields" 
                                  +  SPANC + FONT12 +": WebSite, LogOn&hellip;") }; lbl[2].setForeground(PropDisplayer.PEACH_COLOR);
         
      // The info button shows only its icon, with no fill or border.
      iBtn.setContentAreaFilled(false);
      iBtn.setBorder(Borders.EMPTY);
      iBtn.addActionListener(this);
      iBtn.setVerticalAlignment(SwingConstants.BOTTOM);
      iBtn.setVerticalTextPosition(SwingConstants.TOP);
      
      Box lbl1Box = Box.createHorizontalBox(); lbl1Box.add(lbl[0]);
      final Box bHzCp  = Box.createHorizontalBox(); bHzCp.add(lbl1Box);
          bHzCp.add(Boxes.cra(15, 5));
          bHzCp.add(iBtn);
          bHzCp.add(Boxes.cra(250, 5));

          bHzCp.add(Box.createHorizontalGlue());
                   
      /*
       * Add buttons 
       */
      final JButton[] btns = {clearExportBtn, encExportBtn, cancelBtn};
      // Cancel is in this array, so it shares the font and the listener with the export buttons.
      for(JButton b : btns) {
         b.addActionListener(this);
         b.setFont(Fonts.F_ARIAL_18);
 
      }
      
      clearExportBtn.setBackground(Color.white);
      clearExportBtn.setForeground(Color.black);
      
      encExportBtn.setBackground(Color.black);
      encExportBtn.setForeground(Color.yellow);
            
      // Button row on a dark, lowered panel, with fixed gaps between the three buttons.
      final Box b_Hz = Box.createHorizontalBox();
      b_Hz.add(clearExportBtn);
      b_Hz.add(Boxes.cra(35, 65));
      b_Hz.add(encExportBtn);
      b_Hz.add(Boxes.cra(35, 65));
      b_Hz.add(cancelBtn);
      b_Hz.setAlignmentX(Component.CENTER_ALIGNMENT);
      b_Hz.setOpaque(true);
      b_Hz.setBackground(Color.darkGray);
      b_Hz.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(10,20, 10, 20)));
      
      /*
       * put in containing box
       */
      final Box cp = new Box(BoxLayout.Y_AXIS) {
         // Paints over the whole box after the default painting: the top half gets a peach-to-gray
         // gradient and the bottom half gray-to-black, split at h/2.
         @Override
         public void paintComponent(final Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;

            int h = this.getHeight();
            GradientPaint topwhbk = new GradientPaint(0.0f, 0.0f, PropDisplayer.PEACH_COLOR, 0.0f, h / 2.0f, Color.gray);
            g2d.setPaint(topwhbk);
            g2d.fillRect(0, 0, this.getWidth(), h / 2);

            GradientPaint botbl = new GradientPaint(0.0f, h / 2.0f, Color.gray, 0.0f, h, Color.black);
            g2d.setPaint(botbl);
            g2d.fillRect(0, h / 2, this.getWidth(), h);
            
         }
      };
       cp.add(Boxes.cra(5, 25));
       cp.add(bHzCp);
       cp.add(Boxes.cra(5, 15));
       cp.add(lbl[1]);
       cp.add(Boxes.cra(5, 60));
       cp.add(lbl[2]);
       cp.add(Boxes.cra(5, 45));
       cp.add(b_Hz);
       cp.add(Boxes.cra(5, 15));
       
       cp.setOpaque(true);
       cp.setBackground(Color.black);
       cp.setBorder(new CompoundBorder(new LineBorder(Color.gray, 5), new EmptyBorder(20,30,20,30)));
       
      // BoxLayout aligns children by alignmentX, so setting LEFT on each keeps the rows flush
      // left; the cast holds because only boxes, labels and rigid areas were added.
      for(Component c : cp.getComponents()) {
         ((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
      }
      this.add(cp);
      // Enter presses Cancel, so pressing Enter does not write a file.
      SwingUtilities.getRootPane(this.cancelBtn).setDefaultButton(this.cancelBtn);
      // Deferred to a later event so the focus request is made once the dialog can take focus.
      SwingUtilities.invokeLater(new Runnable() {
         
         @Override
         public void run() {
          cancelBtn.requestFocusInWindow();
         }
      });
      
      
      this.pack();
   } // ==========  end constructor =============
  
  
  /**
   * Handles the info, export and cancel buttons.<br>
   * Export Clear sends the selected record to file:  this.pathToDirOut + "/" + this._idName + ".txt"<br>
   * will overwrite if it exists. */
   @Override
   public void actionPerformed(final ActionEvent ae) {
     
      final Object src = ae.getSource();

      // Cancel returns before the model is read, so it works with no row selected.
      if(this.cancelBtn == src) { this.setVisible(false); this.dispose(); return; }

      // This runs for every button except Cancel, and the record text is built before the
      // source is checked. A table row must therefore be selected whenever another button is pressed.
      final TableModel model = this._webSiteTbl.getModel();
      
      /*
       * the selected view row is converted to the model row, since the table view may be sorted.
       */
      final List<String> itemData = ((WebSiteTblMdl) model).getRowData(this._webSiteTbl.convertRowIndexToModel(this._webSiteTbl.getSelectedRow()));
      
      // Built for the info button as well, although that path only previews the row.
      final StringBuilder recSb = makeStringBuilderRec(itemData);
      
      if(this.iBtn == src) {
         
         // InfoDlg uses the non-modal JDialog(Dialog, String) constructor, so setVisible returns
         // at once and this dialog stays open behind it.
         InfoDlg hintDlg = new InfoDlg(itemData);
         hintDlg.setVisible(true);

       } else if(this.clearExportBtn == src) {
      
         // Target is the record directory plus idName.txt; FileWriter truncates an existing file
         // of that name and uses the platform default charset.
         final File outRecord = new File(this.pathToDirOut, this._idName + ".txt");
          
         try(BufferedWriter bw = new BufferedWriter(new FileWriter(outRecord))) {
            bw.write(recSb.toString());
            
            Msg.info("Exported: <b>" + this._idName + "</b> to" + Consts.NL + Consts.NL + 
                      LpsUtils.addDelimSpace(outRecord.getAbsolutePath()) + Consts.NL + Consts.NL  + "Note: '" + outRecord.getName() + "'   is <b>not</b> encrypted!", 
                          "Successful Export");
               
         } catch(final IOException ex) {
            
            // After the error message the dialog is still closed below, the same as on success.
            Msg.except("Couldn't complete saving output file" + Consts.NL + Consts.NL + outRecord.getAbsolutePath(), "Export Failed", ex);
         }
         this.setVisible(false); this.dispose();
         
       } else if(this.encExportBtn == src) {
          
          /*
           * open encrypt record password dialog 
           */
          final JDialog dialog = 
                  new JDialog(ViewControl.jframe, "Encrypt Record: " +  this._idName, true);
              // The title-bar close does nothing; the panel receives this dialog as a parameter.
              dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
              dialog.add(ImpExpPwChooserPnl.makeEncExp_Rec(this._idName, recSb.toString(), dialog));

              dialog.setResizable(false);
              dialog.pack();

              /* 
               * widen the packed dialog by 75 px: 
               */
             final Dimension prefDim = dialog.getPreferredSize();
             // Setting minimum, preferred and maximum to one size stops layout from changing it; a
             // packed 400 by 300 dialog becomes 475 by 300.
             final Dimension adjDim  = new Dimension(prefDim.width +75 , prefDim.height);
             dialog.setMinimumSize(adjDim);
             dialog.setPreferredSize(adjDim);
             dialog.setMaximumSize(adjDim);
             // The x value centres the dialog in the main frame; the y value is the top of this
             // export dialog's window.
             final Point loc = Utils.xForContainerCenterInJframe(dialog);
             final Point exDlgLoc = SwingUtilities.getRoot(this).getLocation();

             dialog.setLocation(loc.x, exDlgLoc.y);
             // Modal, so this call blocks until the password dialog closes, and only then is the
             // export dialog hidden and disposed.
             dialog.setVisible(true);
             this.setVisible(false); this.dispose();
       }
        
   } //======= end  actionPerformed() ==========

   /**
    * Field 1 and the following value are written under a single label. */
   private static StringBuilder makeStringBuilderRec (final List<String> itemData) {

      // Labels are the EditNewFlds constants in declaration order, written with their toString.
      final EditNewFlds[] values = EditNewFlds.class.getEnumConstants();

      StringBuilder sb = new StringBuilder();

      // Items 1 and 2 share label 1: on the first visit with f == 1 the label and item 1 are
      // written; on the second, item 2 is appended with no separator and only then does f advance,
      // so from there the label index trails the item index by one.
      boolean secondFldStarted = false;

      // Worked example with items a, b, c, d, e: the text is L0: a, L1: bc, L2: d, L3: e, with two
      // Consts.NL between entries, where L0 to L3 are the first four constants.
      int f = 0;
      for (final String fld : itemData) {

         if (f == 1) {
            if (secondFldStarted) {
               sb.append(fld);
               f++;
               sb.append(Consts.NL + Consts.NL);

              } else {
               
               sb.append(values[f] + ": ");
               sb.append(fld);
               secondFldStarted = true;
            }
            continue;

         } else {

            sb.append(values[f] + ": ");
            sb.append(fld);
            f++;

            // With five items f becomes 4, which equals size - 1, after the last item e, so no
            // separator follows it.
            if (f != itemData.size() - 1) { sb.append(Consts.NL + Consts.NL);  }
          }
      }
      return sb;
   }
      
   /**
    * Undecorated popup that previews both export formats for the selected row; its Close button
    * hides and disposes it.
    */
   class InfoDlg extends JDialog implements ActionListener {

    
      @Override
      public void actionPerformed(final ActionEvent ae) {
        
         this.setVisible(false); this.dispose();
      }

      /**
       * Reads items 0 to 4 of itemData, so the row must hold at least five entries.
       */
      InfoDlg(final List<String> itemData) {
         
         super(ExportRecordDlg.this, "Info");

         final String nbsp = "&nbsp;";
         final String nbsph = nbsp + nbsp;   final String nbsp3 = nbsph + nbsp;   final String nbsp6 = nbsp3 + nbsp3;

         final String baseSized = ".9em";
         final String pStart  = "<p style='font-size:" + baseSized + "; margin: " + 4 + "pt; padding:0pt'>"; 
         // Each preview line starts with three em spaces of indent after the shared paragraph
         // style.
         final String pStartL = pStart + "&emsp;&emsp;&emsp;";
         final String secMark = "<span style='font-size:.8em'>&sect;&ensp;";

         String bgColor = "background-color:#f8dcb4";
         // Items 1 and 2 appear together on the Web line, matching the shared label that
         // makeStringBuilderRec gives them.
         String infoCpSt = 
            "<html>"
                  + "<div style='font-family:Arial; font-size:16pt; padding:2pt 18pt; "
                     + bgColor + "'>" +
                         "<p style='font-size:26pt; padding: 8pt; margin-top:0pt'>Exporting Record<span style='font-size:1.12em'>&ensp;<b>" 
                         +  _idName + "</b></span>" + "</p>" +
                         "<p style='margin-top:20pt; margin-bottom:8pt'>" + 
                                       secMark + "<b>Export Clear</b>&ensp;will make file:&ensp;" + 
                                            "<span style='font-size:1.1em'>" + _idName + ".txt</span>&ensp;which will look like:</p>" +
                       pStartL + "Alias:" + nbsp6 + nbsp3 + itemData.get(0) + "</p>" +
                       pStartL + "Web:" +  nbsp6 + nbsp3 + itemData.get(1) + "&thinsp;"+ itemData.get(2) + "</p>" + 
                       pStartL + "UserName: " + nbsp3 + itemData.get(3) + "</p>" +
                       pStartL + "Password:" + nbsp3 + itemData.get(4) + "</p>" +
                       pStartL + "<i> . .other data here. .</p>" +
                       "<br/>" +

                    "<div style='font-family:Arial; color:yellow; background-color:#161415; margin: 0pt; padding:0pt'>"  +   
                         "<p style='margin-top: 10pt; margin-left:10pt'>" + secMark + "<b>Export Encrypted</b>&ensp;will make file: " + 
                                       "<span style='font-size:1.1em'>" + 
                                        _idName + ".dcrx" + "</span>" + " and " + "</p>" + 
                         "<p style='margin-bottom: 10pt;'>" + "    &emsp;&thinsp;contains encrypted copy of <i>Export Clear</i>." 
                       + "</div>" +
                   "<p style='margin: 4pt'> " +  
                 "<hr style='margin:5px 50px'>" +
                    
               "<div style='color:black'> " + 
                   "<p style='margin-top:14pt'>" + FONT14 + "<b>Exported</b>" + SPANC + " records can be "
                                 + "imported by <b>any</b>" + "Logon&thinsp;Password store;" + "&emsp;" + "</p>" + 
                   "<p style='margin-top:" + 8 + "pt; '>" +  "&emsp;&ndash; not just by the store that exported the record.</p>" 
                       
                 + "<p style='margin-top:18pt; padding-bottom:30pt'>" + FONT14 + "<b>Exported Encrypted</b>" + SPANC + " records can, also," + 
                                                              " be decrypted using <i>DES&thinsp;AES File</i>." 
                 + "</div>"

               + "</div>"  + // bottom of outer peach div
           "</html>";

         // Shown as HTML in a read-only editor pane.
         final JEditorPane infoCp = new JEditorPane("text/html", infoCpSt);
         
         infoCp.setEditable(false);
         infoCp.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
         
         final JButton okBtn = new JButton("<html><p style='padding:8pt'> Close ");
         okBtn.addActionListener(this);
         okBtn.setHorizontalAlignment(SwingConstants.CENTER);
         okBtn.setAlignmentX(Component.CENTER_ALIGNMENT);

          // The same split gradient as the main dialog, but through dark gray; setOpaque(false)
          // below does not hide it, because the override fills the whole box itself.
          final Box infoBodyCp = new Box(BoxLayout.Y_AXIS) {
            @Override
            public void paintComponent(final Graphics g) {
               super.paintComponent(g);
               Graphics2D g2d = (Graphics2D) g;

               int h = this.getHeight();
               GradientPaint topwhbk = new GradientPaint(0.0f, 0.0f, PropDisplayer.PEACH_COLOR, 0.0f, h / 2.0f, Color.darkGray);
               g2d.setPaint(topwhbk);
               g2d.fillRect(0, 0, this.getWidth(), h / 2);

               GradientPaint botbl = new GradientPaint(0.0f, h / 2.0f, Color.darkGray, 0.0f, h, Color.black);
               g2d.setPaint(botbl);
               g2d.fillRect(0, h / 2, this.getWidth(), h);
            }
         };

        infoBodyCp.add(Boxes.cra(5, 15));
        infoBodyCp.add(infoCp);
        infoBodyCp.add(Boxes.cra(5, 15));
        infoBodyCp.add(okBtn);
        infoBodyCp.add(Boxes.cra(5, 20));

        infoBodyCp.setOpaque(false);
        infoBodyCp.setBorder(new EmptyBorder(0, 24, 0, 24));

        this.add(infoBodyCp);
        // Must come before pack, which makes the dialog displayable, and Swing rejects
        // setUndecorated once it is.
        this.setUndecorated(true);
        this.pack();
        // getLocationOnScreen needs the export dialog and its info button to be showing; the popup
        // goes 50 px right of the dialog's left edge and 75 px below the info button.
        this.setLocation(ExportRecordDlg.this.getLocationOnScreen().x + 50, ExportRecordDlg.this.iBtn.getLocationOnScreen().y + 75);

      }
   } // ----------  requires JDialog aParent to compute location of dlg'

  
   /**
    * Manual preview: builds the dialog without a table and fills the five items InfoDlg reads with
    * placeholder strings; the modal setVisible blocks this thread until the dialog closes, and
    * then the JVM exits.
    */
   public static void mainXXX (final String...args) throws Exception {
      
    final String[] aList = {"0 th ", "1 st", "2 nd", "3 rd", "4 th"};
    
    final ExportRecordDlg dlg = new ExportRecordDlg("aRecName", null);
    SwingUtilities.invokeLater(new Runnable() {
      
    @Override
    public void run() {
       dlg.new InfoDlg(Arrays.asList(aList)).setVisible(true);
       
    }});
    dlg.setVisible(true);
    System.exit(0);
   }
   
   
} // ==================end class ===========================
