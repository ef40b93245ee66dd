/*
 * Shows a caption and a folder path in a borderless, horizontally scrolling label next to a change
 * button supplied by the caller. The constructor creates the matching EazChngOutPnl, passing the
 * button's action command as its mode and this panel as its owner. After a save, that panel calls
 * the package setters here. These replace the path label and, for encrypted and archive folders,
 * make the owning EazdDlg recount scheduled files or show the archive policy.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import resources.Consts;

import view.props.BigBtnAnimatePnl;
import view.userMsg.Msg;

public class EazFileScrollPnl extends JPanel {

    EazdDlg getEncCnfrmDlg() { return _encCnfrmDlg; }
    EazChngOutPnl getChngPnl() { return eazChngOutPnl; }
    /**
     * Parent dialog. It is used to recount scheduled encrypted files and to show the archive
     * policy after a save.
     */
    private final EazdDlg _encCnfrmDlg;// uses idEncCndtt_setNumL, showArchivePolicy
    private final BigBtnAnimatePnl _bigBtnAp;// if off, Change not visible
    private final JLabel toLbl;// left label
    private final JLabel fORf_lbl;// resettable path

    final JScrollPane scrlPane;
    private final JButton _changeBtn;
    private final Box pathAndBtnBox;
    private final EazChngOutPnl eazChngOutPnl;

    private static final Font F18 = Fonts.F_ARIAL_18;

    /** Restyles the labels and scroll bar for the enabled state; the change button follows the big button. */
    public void setEncZipEnabled(boolean enabled) {
        toLbl.setFont(enabled ? Fonts.F_ARIAL_16 : Fonts.F_ARIAL_12);
        toLbl.setForeground(enabled ? Color.darkGray : Color.gray);
        fORf_lbl.setForeground(enabled ? Color.gray : Color.darkGray);
        fORf_lbl.setFont(enabled ? F18 : Fonts.F_ARIAL_12);
        _changeBtn.setVisible(_bigBtnAp.isOn());
        scrlPane.setHorizontalScrollBarPolicy(enabled ? 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        repaint();
    }

    /**
     * Shows the new path, tells the user, then starts the dialog's recount of scheduled encrypted
     * files.
     */
    void setNew_EncLbl_idEncCndtt(String newEncDirTxt) {
        fORf_lbl.setText(newEncDirTxt);
        Msg.info(Consts.NL +"Saved new location for <b>encrypted</b> files."+ Consts.NL + Consts.NL
                + newEncDirTxt + Consts.NL + Consts.NL + "Calculating new list of scheduled encrypted files.", 
                "New Encrypted Folder Selected");
        _encCnfrmDlg.idEncCndtt_setNumL();
    }
    void setArchiveFolderLbl(String txt) { fORf_lbl.setText(txt); _encCnfrmDlg.showArchivePolicy();}
    void setZipFolderLbl(String txt) { fORf_lbl.setText(txt); }

    public EazFileScrollPnl(String toTxt, String fORf_txt, BigBtnAnimatePnl big_btn, 
            JButton change_encDirBtn, EazdDlg _parentDlg) {
        _bigBtnAp = big_btn;
        _encCnfrmDlg = _parentDlg;
        toLbl = new JLabel(toTxt);
        toLbl.setFont(Fonts.F_ARIAL_16);
        _changeBtn = change_encDirBtn;
        // Stores the path for display with slashes and a space after each slash, e.g. "C:\a\b"
        // becomes "C:/ a/ b".
        this.fORf_lbl = new JLabel(fORf_txt.replaceAll("\\\\", "/").replaceAll("/","/ "));
        fORf_lbl.setMinimumSize(new Dimension(100, 32));
        fORf_lbl.setMaximumSize(new Dimension(1000, 40));
        fORf_lbl.setFont(F18);
        fORf_lbl.setBorder(Borders.EMPTY);
        fORf_lbl.setVerticalAlignment(SwingConstants.BOTTOM);
        fORf_lbl.setForeground(Color.gray);
        scrlPane = new JScrollPane(fORf_lbl, JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED){
            // Sizes to the text width plus 50px, capped at 350px, at a fixed 34px height; a 200px
            // path yields 250 by 34.
            @Override public Dimension getPreferredSize() {
                final int wid = fORf_lbl.getFontMetrics(F18).stringWidth(fORf_lbl.getText().trim()) + 50;
                return new Dimension(Math.min(wid, 350),34);
            }
        };
        scrlPane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
        SwingUtilities.updateComponentTreeUI(scrlPane);
        scrlPane.getViewport().setOpaque(false);
        scrlPane.setMinimumSize(new Dimension(100, 32));
        scrlPane.setMaximumSize(new Dimension(1000, 40));
        scrlPane.setViewportBorder(Borders.EMPTY);
        scrlPane.setBorder(Borders.EMPTY);
        this.pathAndBtnBox = Box.createHorizontalBox();
        pathAndBtnBox.add(toLbl);
        pathAndBtnBox.add(Boxes.cra(25,5));
        pathAndBtnBox.add(scrlPane);
        pathAndBtnBox.add(Boxes.cra(25,5));
        pathAndBtnBox.add(_changeBtn);
        pathAndBtnBox.add(Boxes.cra(15,5));
        for (Component comp : pathAndBtnBox.getComponents())
            ((JComponent)comp).setAlignmentY(BOTTOM_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Boxes.cra(5,10));
        add(pathAndBtnBox);

        setOpaque(false);
        // Created last because it receives this panel as owner. It is given the raw path, not the
        // spaced display text.
        this.eazChngOutPnl = new EazChngOutPnl(_changeBtn.getActionCommand(), fORf_txt, this);
    }
}
