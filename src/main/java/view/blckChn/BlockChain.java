/*
 * Builds a modal dialog that shows how a block chain links blocks by hashes. On top is a read-only
 * chain of four blocks, and below it is an editable gray copy. Each block lists three From/To/Amt
 * transactions and the shortened MD5 hash of the block before it. At construction both chains get
 * identical hashes, computed from the fixed data. Clicking the rebuild button rehashes the gray
 * chain from its edited fields and enlarges the hash labels that differ from the top chain. Two
 * other buttons swap the chains for help panels, use button text as the show/hide state, and
 * resize the dialog.
 */
package view.blckChn;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import resources.Im;

import utils.ByteUtils;
import utils.Digester;

import view.Borders;
import view.BufferedImMaker;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;

/**
 * The dialog handles its own button clicks; the control object passed in is only registered as a
 * window listener.
 */
public class BlockChain  extends JDialog implements ActionListener  {
   private final Box titleBox, begInstrBox,  insightsInstructBox, hashBtnBox;
   private final JPanel preventCheatPane, learnMorePnl;
   private final JButton learnMoreBtn = new JButton( LEARN_MORE     ),
   	                     fngrPrntBtn  = new JButton( FNGR_PRNT_BTN  ),
   	                     preventCheatBtn = new JButton( HOW_HASHES_BTN_TEXT ),
   	                     preventCheatHideBtn = new JButton( HOW_HASHES_BTN_TEXT_HIDE );

   private final JPanel topPnl, bottomPnl, allPnl;
   /**
    * Label k sits on block k and shows the hash of block k-1. Label 0 on each chain is fixed at
    * FP0P, and labels 1..3 are computed.
    */
   private final JLabel[] prevHash1  = new JLabel[4],
   	                        prevHash2 = new JLabel[4];
   /**
    * One field per cell of trans: row i is block i, and columns 3k, 3k+1 and 3k+2 are From, To and
    * Amt of transaction k.
    */
   private final JTextField[][]  consTransTf = new JTextField[4][9],
   	                           modifyTransTf = new JTextField[4][9];

   private static final Color   peach = new Color( 254, 234, 192 ),
                                brown = new Color( 64, 64, 16 );

   /**
    * FP0 is the seed text hashed ahead of block 0's fields. FP0P is what block 0 shows as its
    * previous hash.
    */
   private        static final String HOW_HASHES_BTN_TEXT = "How Chains Prevent Cheating",
                                      HOW_HASHES_BTN_TEXT_HIDE = "Hide How Chains Prevent Cheating",
                                      LEARN_MORE = "Learn More",
                                      LEARN_MORE_HIDE = "Hide Learn More",
                                      FNGR_PRNT_BTN  = "Make New Gray Block Chain",
                                      FP0  = "12345abcde",
                                      FP0P = FP0 + "...";
   public         static final Font SelF = Fonts. F_ARIAL_22,
   	                               NrmF = Fonts. F_ARIAL_18;
   public         static final Dimension  PrefDim = new Dimension( 930, 930 );
   /**
    * One row per block, holding three transactions as name, name, single-digit amount; a single
    * digit is what makeTF checks to pick the narrow field.
    */
   public         static final String[][] trans = {
   	                  { "Alice", "Bob",   "5", "Casey", "Dawn", "2", "Gef", "Casey", "6" },
   	                  { "Ed",    "Fred",  "3", "Ed",    "Gef",  "6", "Bob", "Fred",  "3" },
   	                  { "Fred",  "Alice", "2", "Casey", "Dawn", "2", "Ed",  "Casey", "6" },
   	                  { "Alice", "Gef",   "7", "Gef",   "Dawn", "2", "Bob", "Casey", "1" } };

   CryptCrrnLrnMore cryptCrrnLrnMore;

   public BlockChain( final BlckChnCntrl cntrl ) {
   	   super( ViewControl.jframe, "FingerPrints", true );

      this.addWindowListener( cntrl );

      learnMoreBtn.          addActionListener( this );
      preventCheatBtn.       addActionListener( this );
      preventCheatHideBtn.   addActionListener( this );
      fngrPrntBtn.           addActionListener( this );

      // Must run first, because hashing and panel building both read these fields.
      makeTransActions( consTransTf, modifyTransTf);

      // Label 0 has to exist before the loop, since makeFpValueLbls reads two[i] text even when i
      // is 0, before swapping in FP0.
      prevHash1[0] = new JLabel( FP0P );
      prevHash2[0] = new JLabel( FP0P );
      // Creates labels 1..3 from blocks 0..2; block 3's fields are never hashed because no label
      // follows it.
      for ( int i = 0; i < 3; i++ )
   	  		makeFpValueLbls( i, consTransTf, prevHash1, modifyTransTf, prevHash2);
      topPnl    = makeChainPnl( consTransTf,  prevHash1, false  );
      bottomPnl = makeChainPnl( modifyTransTf, prevHash2, true );


      // Painting reads topPnl, bottomPnl and titleBox, which are assigned below; it relies on them
      // being set before the panel is first painted.
      allPnl = new JPanel(){
		   @Override public void paintComponent( Graphics g ){
		   	Color color = new Color( 203, 187, 157 );
			   super.paintComponent( g );
			   Rectangle rmi = topPnl.getBounds();
			   // Fades from tan at the top to peach where the top chain begins, filling down
			   // through the top chain's bottom edge.
			   GradientPaint gpn = new GradientPaint(0, 0, color, 0, rmi.y, peach);
			   ((Graphics2D)g).setPaint( gpn);
			   ((Graphics2D)g).fillRect( 0, 0, this.getWidth(), rmi.y + rmi.height);
			   rmi = bottomPnl.getBounds();
			   int y = rmi.y + rmi.height;
			   // Below the gray chain, stays peach for 50 pixels, then fades back to tan at the
			   // panel's bottom.
			   gpn = new GradientPaint(0, y + 50, peach, 0, this.getHeight(), color );
			   ((Graphics2D)g).setPaint( gpn);
			   ((Graphics2D)g).fillRect( 0, y, this.getWidth(),  this.getHeight() - y);
  			   // A gray-to-peach line drawn under the title box, from x 40 to 450.
  			   GradientPaint gradientPaint = new GradientPaint(0, 0, Color.gray, 450, 0, PropDisplayer.PEACH_COLOR);
			   ((Graphics2D)g).setPaint( gradientPaint );
			   rmi = titleBox.getBounds();
			   ((Graphics2D)g).drawLine(40, rmi.y + rmi.height, 450, rmi.y + rmi.height);
      		}
      };
      allPnl.setLayout( new BoxLayout( allPnl, BoxLayout.Y_AXIS ) );
      allPnl.add( cra(5,2) );
      allPnl.add( titleBox = makeTitleBox(learnMoreBtn) );
      allPnl.add( cra(5,2) );
      allPnl.add( begInstrBox =      makeHeadingInstruct()       );

      allPnl.add( topPnl );
      allPnl.add( cra(5,10) );
      allPnl.add( insightsInstructBox =   makeInsightsHeadingInstruct()    );
      allPnl.add( cra(5,8) );
      allPnl.add( bottomPnl );

      allPnl.add( hashBtnBox = makeHashBtnBox( fngrPrntBtn, preventCheatBtn) );
      allPnl.add( Box.createVerticalGlue() );
      allPnl.add( preventCheatPane = makePreventCheatingPanel( preventCheatHideBtn) );

      allPnl.add( learnMorePnl = new CryptCrrnLrnMore( makePrvntCheatEditPane(),"How Chains Prevent Cheating" ) );

      // BoxLayout on the Y axis lines children up by alignmentX, so every child gets the same
      // value. Each child here is a JComponent, so the cast holds.
      for ( Component c : allPnl.getComponents() )
      	 ((JComponent) c).setAlignmentX( LEFT_ALIGNMENT );

      for ( Component c : allPnl.getComponents() )
         ((JComponent) c).setBackground( peach );
      allPnl.setBackground( peach );

      this.setContentPane(  allPnl );
      setSize(PrefDim);
      setPreferredSize(PrefDim);
      setMaximumSize(PrefDim);
  		// pack resizes the dialog to its preferred size, so the fixed dimensions are applied again
  		// afterward.
  		this.pack();
  		repaint();
   	this.setSize( PrefDim );
   	this.setPreferredSize(  PrefDim );
   	this.setMinimumSize(  PrefDim );
   	this.setMaximumSize(  PrefDim );

   }

   public void actionPerformed(ActionEvent e ) {
   	   Object src = e.getSource();

   	if ( fngrPrntBtn == src  )
      	calcDigest();
   	else if ( learnMoreBtn == src  ) {
   		// The button's text is the only record of whether the help panel is open; helpShow keeps
   		// it in step.
   		if ( LEARN_MORE_HIDE.equals( learnMoreBtn.getText() )) {
   			helpShow( false );
   			setSize( PrefDim );
   			setMaximumSize( PrefDim );
   		} else if ( LEARN_MORE.equals( learnMoreBtn.getText() ) ) {
   			helpShow( true );
	    	   // Grows the dialog to the height of the screen it is on, less 50 pixels, so the
	    	   // taller help content fits.
	    	   int height = this.getGraphicsConfiguration().getBounds().height;
   	    	   Dimension dim = new Dimension( PrefDim.width, height - 50);
   	    	   setSize( dim );
   	    	   setMaximumSize( dim );
   	    }
   	} else if ( preventCheatBtn == src ) {
   		insightsShow( true );

    	int height = this.getGraphicsConfiguration().getBounds().height;

    	Dimension dim = new Dimension( PrefDim.width, height - 50);
    	setSize( dim );
    	setMaximumSize( dim );
   	} else if ( preventCheatHideBtn == src ) {
   		insightsShow( false );
   		setSize( PrefDim );
   		setMaximumSize( PrefDim );
   	}
   	repaint();
   }
   /**
    * Help and the cheating panel are never both shown: opening help hides the cheating panel, and
    * insightsShow closes help first.
    */
   private void helpShow( boolean isShowing ) {
   	if ( isShowing  ) {
   		learnMoreBtn.setText( LEARN_MORE_HIDE );
   		if ( this.preventCheatPane.isVisible() )
   		   preventCheatPane.setVisible( false );
   	} else
   		learnMoreBtn.setText( LEARN_MORE );

   	learnMorePnl.setVisible( isShowing );

   	// titleBox is left out, so the Learn More button stays reachable while everything else is
   	// hidden.
   	Component[] comps = { begInstrBox, topPnl,  insightsInstructBox, bottomPnl, hashBtnBox};
   	for ( Component comp : comps )
   		comp.setVisible( !isShowing );
   	allPnl.validate();
   }
   private void insightsShow( boolean isShowing ) {

   	// Closing help first restores the chain views; the loop below then hides them again if the
   	// cheating panel is opening.
   	if ( learnMoreBtn.getText().equals( LEARN_MORE_HIDE ) )
   		helpShow( false );
   	preventCheatPane.setVisible( isShowing );

   	Component[] comps = { begInstrBox, topPnl,  insightsInstructBox, bottomPnl, hashBtnBox};
   	for ( Component comp : comps )
   		comp.setVisible( !isShowing );
   	allPnl.validate();
   }

   // Rehashes the gray chain and enlarges every hash that no longer matches the original chain.
   private void calcDigest() {
   	for ( int i = 0; i < 3; i++) {
   		// The previous label's text, including its "..." suffix, is the chain input.
   		// makeFpValueLbls uses the same form, so unchanged gray blocks reproduce the top chain's
   		// labels exactly.
   		StringBuilder sb = new StringBuilder( prevHash2[i].getText().trim()  );
   		if ( i == 0 )
   			sb = new StringBuilder( FP0 );
   		for ( JTextField tf : modifyTransTf[i]  )
   		   sb.append( tf.getText().trim() );
   		// Only the first 10 hex digits are kept. Since the next block hashes that shortened text,
   		// any edit changes every later label's input.
   		byte[] bytes = Digester.digestStringMD5( sb.toString() );
   		prevHash2[i+1].setText( ByteUtils.byteArrayToHexString(bytes).substring( 0,10) + "..." );
   		// Each label is reset to the small font, and any mismatch enlarges that label and all
   		// after it. For example, editing block 1 leaves labels 0 and 1 equal, but label 2 differs,
   		// and label 3, which hashes label 2's text, differs too. Editing block 3 changes no label.
   		for ( int ndx = 0; ndx < prevHash2.length; ndx++ ) {
   			prevHash2[ndx].setFont( Fonts.F_ARIAL_14B );
   			if ( 0 != prevHash2[ndx].getText().compareTo( this.prevHash1[ndx].getText() ) ) {
   				for ( int j = ndx; j < prevHash2.length; j++ )
   					prevHash2[j].setFont( Fonts.F_ARIAL_20B  );
   			}
   		}
   	}
   }
   /**
    * Both grids start from the same trans data. The top one is made read-only, and the bottom one
    * gets a gray outline to mark it editable.
    */
   private static void makeTransActions(JTextField[][] one, JTextField[][] two) {
   		for ( int i = 0; i < 4; i++) {
   			for ( int j = 0; j < 9; j++) {
   			one[i][j] = makeTF(  trans[i][j] );
   			one[i][j].setEditable( false );
   			two[i][j] = makeTF(  trans[i][j] );
   			two[i][j].setBorder( new CompoundBorder( Borders.BRD_LINE_GRAY, new EmptyBorder (2, 2, 0 ,0) ) );

   		}
   	}
   }
   private static JTextField makeTF( String trans ) {
   	JTextField tf = new JTextField( trans, 5);
   	tf.setBorder( new EmptyBorder( 3, 3, 0, 0) );
   	// String.matches needs the whole text to match, so only a single digit such as "5" gets the
   	// one-column field; "10" or a name keeps five columns. This is decided once at creation, not
   	// after edits.
   	if ( trans.trim().matches("\\d") ) {
   		tf = new JTextField( trans, 1 );
   		tf.setBorder( new EmptyBorder(5, 5, 0, 3) );
   	}
   	return tf;
   }
   /**
    * Labels i+1 of both chains get the hash of the top chain's block i. Called for i = 0..2 in
    * order, each call reads the label the previous call made.
    */
   private static void makeFpValueLbls( int i, JTextField[][] one, JLabel[] two, JTextField[][] three, JLabel[] four) {
   	StringBuilder sbConsts = new StringBuilder(  two[i].getText().trim() ),
   	               sbModify = new StringBuilder(  four[i].getText().trim() );
   	if ( i == 0 ) {
   		sbConsts = new StringBuilder( FP0 );
   		sbModify = new StringBuilder( FP0 );
   	}
   	for ( JTextField tf : one[i] )
   		sbConsts.append( tf.getText().trim() );
   	for ( JTextField tf : three[i])
   		sbModify.append( tf.getText().trim() );

   	// The hash is built from the fixed fields only, so both chains open with identical labels.
   	String s = ByteUtils.byteArrayToHexString( Digester.digestStringMD5( sbConsts.toString() ));
  		two[i + 1] = new JLabel( s.substring(0, 10) + "..." );
  		four[i + 1] = new JLabel( s.substring(0, 10) + "..." );
   }

   /**
    * Each block is preceded by a 40-pixel rigid gap. The hash labels must already exist, because
    * makeBlock places hashes[i] on block i.
    */
   private static JPanel makeChainPnl( final JTextField[][] tfs, final JLabel[] hashes, final boolean isDark ) {
   		final JPanel[] blocks = new JPanel[4];

   		for ( int i = 0; i < 4; i++ )
   		   blocks[i] = makeBlock( tfs, hashes[i], i, isDark );

   		JPanel blockPnl = new JPanel() {
   			@Override
			  		public void paintComponent( Graphics g ){
						super.paintComponent( g );

						// The chain picture is read on every paint and copied at half opacity into
						// a transparent buffer before use.
						BufferedImage bigBuff = BufferedImMaker.getBufferedImage( "chainForBlocks.png");
						BufferedImage transBuff = new BufferedImage( bigBuff.getWidth(), bigBuff.getHeight(), BufferedImage.TYPE_INT_ARGB );
						Graphics2D gg = (Graphics2D)transBuff.getGraphics();
						gg.setComposite( AlphaComposite.SrcOver.derive(0.5f));
						gg.drawImage( bigBuff, 0, 0, null );
						BufferedImage ap = transBuff;
						Rectangle rbb, nbb;
						int cnt = 40;
						for ( int i = 0; i < 3; i++)  {
							rbb = blocks[i].getBounds();
							cnt = rbb.x + rbb.width;
							nbb = blocks[i+1].getBounds();
							// Stretches the picture across the gap between neighbors, starting 5
							// pixels inside block i's right edge and ending 5 pixels into block
							// i+1. For a 40-pixel gap it is drawn 50 wide and 16 high, 60 pixels
							// below the block's top.
							g.drawImage( ap, cnt - 5, rbb.y + 60,   nbb.x - cnt + 10 , 16, null );
						}
					}
   		};
      for ( JPanel block : blocks ) {
			blockPnl.add( cra(40,5) );
   	   blockPnl.add( block );
      }
      blockPnl.setBackground( peach );

      // The gray chain shows white-on-black hashes and fields; the label must be opaque for its
      // black background to paint.
      if ( isDark ) {
	   	for ( int i = 0; i < 4; i++) {
	   		hashes[i].setBackground( Color.black );
	   		hashes[i].setOpaque( true );
	   		hashes[i].setForeground( Color.white );
	   		for ( int j = 0; j < tfs[i].length; j++) {
	   			tfs[i][j].setBackground( Color.black );
	   			tfs[i][j].setForeground( Color.white );
	   		}
	   	}
      }

   	return   blockPnl;
  }

   /**
    * Uses a GroupLayout grid with a From, To and Amt header row over three transaction rows. The
    * block's hash label sits in a box above the grid.
    */
   private static JPanel makeBlock( JTextField[][] tfs, JLabel hashLbl, int ndx, boolean isDark ) {
   		JLabel fromLbl = new JLabel("From"),
   			    toLbl   = new JLabel("To"),
   			    amtLbl  = new JLabel(" Amt");

      JPanel pnl = new JPanel();
      GroupLayout layout = new GroupLayout(pnl);
      pnl.setLayout( layout );

      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();

      // Column one stacks fields 0, 3 and 6, so the From field of each transaction lines up under
      // the header.
      horizontalGroup.addGroup(
      	layout.createParallelGroup().
      	addComponent(   fromLbl  ).
      	addComponent( tfs[ndx][0] ).
      	addComponent( tfs[ndx][3] ).
      	addComponent( tfs[ndx][6] ) );

      horizontalGroup.addGap(2);

      horizontalGroup.addGroup(
      	layout.createParallelGroup().
      		addComponent(   toLbl   ).
      		addComponent( tfs[ndx][1] ).
      		addComponent( tfs[ndx][4] ).
      	addComponent( tfs[ndx][7] ) );
      horizontalGroup.addGroup(
      	layout.createParallelGroup().
      		addComponent(  amtLbl  ).
      		addComponent( tfs[ndx][2]  ).
      		addComponent( tfs[ndx][5] ).
      		addComponent( tfs[ndx][8] ) );

      layout.setHorizontalGroup( horizontalGroup );
      // Only the name fields are forced to equal width; amount fields keep their narrow width.
      layout.linkSize( SwingConstants.HORIZONTAL, tfs[ndx][0], tfs[ndx][1], tfs[ndx][3], tfs[ndx][4], tfs[ndx][6], tfs[ndx][7] );

      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      verticalGroup.addGap(5);
      verticalGroup.addGroup(
      	layout.createParallelGroup().
      	addComponent(   fromLbl  ).
      		addComponent(   toLbl  ).
      		addComponent(  amtLbl  ) );
      verticalGroup.addGap(5);
      verticalGroup.addGroup(
      	layout.createParallelGroup().
      	addComponent( tfs[ndx][0] ).
      		addComponent( tfs[ndx][1] ).
      		addComponent( tfs[ndx][2] ) );

      verticalGroup.addGroup(
      	layout.createParallelGroup().
      	addComponent( tfs[ndx][3] ).
      		addComponent( tfs[ndx][4] ).
      		addComponent( tfs[ndx][5] ) );

      verticalGroup.addGroup(
      	layout.createParallelGroup().
      	addComponent( tfs[ndx][6] ).
      		addComponent( tfs[ndx][7] ).
      		addComponent( tfs[ndx][8] ) );
      layout.setVerticalGroup( verticalGroup );

      JLabel phLbl = new JLabel(" hash of previous block");
      phLbl.setFont(Fonts.F_ARIAL_12I);
      hashLbl.setFont(Fonts.F_ARIAL_14B);
      Box preHashBox = Box.createVerticalBox();
      preHashBox.add( phLbl );
      preHashBox.add( cra(5,8) );
      preHashBox.add( hashLbl );

      for ( Component comp : preHashBox.getComponents() )
      	((JComponent) comp).setAlignmentX( 0.5f );

   	  JPanel blockPnl = new JPanel( new BorderLayout(0,0) );
   	  blockPnl.add( preHashBox, BorderLayout.NORTH  );
   	  blockPnl.add( pnl  );

   	   pnl.setBackground( Color.white );
   	   if ( isDark )
   	      pnl.setBackground( new Color(212, 212, 212) );
   	   blockPnl.setBackground( Color.white );
   		if ( isDark )
   			blockPnl.setBackground( new Color(212, 212, 212 ) );

   	  EmptyBorder paddingBrd = new EmptyBorder(30, 10, 0, 4);
        Border blackLine = Borders.BRD_2_BEVEL;

        // Block numbers start at 124290, so block 0 is the 124290 named in the instructions.
        TitledBorder title = new TitledBorder( paddingBrd, "Block #:  " +String.valueOf( (124290 + ndx) ), TitledBorder.LEFT, TitledBorder.TOP);
      CompoundBorder bdr = new CompoundBorder(blackLine, title );
      blockPnl.setBorder(  bdr );
      return blockPnl;
   }

   /**
    * Puts the title on the left and the Learn More button on the right, pushed apart by glue and
    * padded by fixed gaps.
    */
   private static Box makeTitleBox( JButton jbMore ) {
   	   JLabel title = new JLabel("BlockChain Hashing Example");
		title.setFont(Fonts.F_ARIAL_28);
		title.setForeground(brown);

		jbMore.setFont( Fonts.F_ARIAL_18B );
		jbMore.setForeground( brown );
		jbMore.setAlignmentY( 0.25f);

        Box b1 = Box.createHorizontalBox();
        b1.add(  cra(30,5)  );
		b1.add( title   );
		b1.add( Box.createHorizontalGlue() );
			b1.add(  cra(25,5)  );
		b1.add(   jbMore    );

		b1.add(  cra(30,5)  );

		Box outerBox = new Box( BoxLayout.Y_AXIS );
	   outerBox.add(cra( 5,30)  );
	   outerBox.add(b1);

		for ( Component comp : outerBox.getComponents() )
      	((JComponent) comp).setAlignmentX( 0.1f );
		return outerBox;
   }
    
   private static Box makeHeadingInstruct() {
   	JLabel[] labels = new JLabel[2];
		labels[0] = new JLabel("<html><p>Here's an oversimplified piece of a block chain.&ensp;Each block shows <span style='font-size:1.1em'><b><i>From</i></b>, <b><i>To</></b>, <b><i>Amount</i></b></span> transactions.");
		labels[1] = new JLabel("<html><p>Block# 124290's data is hashed &amp; shown on Block# 124291 under <i>hash of previous block</i>.<br/>&emsp;&emsp;&emsp;&emsp;<span style='font-size:1.6em'><b>&darr;</b>");

		Box boxPara = Box.createVerticalBox();
		for ( JLabel label : labels ) {
			label.setFont( NrmF );
			label.setForeground( Color.gray.darker()  );
			boxPara.add( cra( 5,12)  );
			boxPara.add( label );
		}
		// removeAll drops the spacers and labels the loop added, keeping only the font and color
		// it set. The final order is label, one 12-pixel gap, label.
		boxPara.removeAll();
    boxPara.add( labels[0]  );
    boxPara.add( cra( 5,12)  );
    boxPara.add( labels[1]  );
		boxPara.setBorder( new EmptyBorder( 24, 48, 0 ,0 ) );

		return boxPara;
   }
      private static Box makeInsightsHeadingInstruct() {

		JLabel label = new JLabel("The gray blocks are copies of above blocks.");

		Box boxPara = Box.createVerticalBox();

		label.setFont( NrmF );
		label.setForeground( Color.gray.darker()  );
		boxPara.add( label );
		boxPara.setBorder( new EmptyBorder( 10, 48, 0 ,0 ) );

		return boxPara;
   }

   /**
    * The close button sits right-aligned above the scrolling help text; the panel starts hidden
    * until insightsShow reveals it.
    */
   private final static JPanel makePreventCheatingPanel( final JButton jbClose ) {
      final JEditorPane  editPane = makePrvntCheatEditPane() ;
      // Horizontal scrolling is turned off so the HTML wraps to the dialog width, and the vertical
      // bar is always shown.
      JScrollPane scrollPne = new JScrollPane( editPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER ) {
      	@Override
   	  		public void paintComponent( Graphics g ){
   	  			Color colorTop = new Color( 223, 206, 173 );
				super.paintComponent( g );
				Rectangle rmi = this.getBounds();
				GradientPaint gpn = new GradientPaint(0, 0, colorTop, 0, rmi.y, peach);
				((Graphics2D)g).setPaint( gpn);
				((Graphics2D)g).fillRect( 0, 0, this.getWidth(),  this.getHeight());
   	          }
      };

      jbClose.setFont( Fonts.F_ARIAL_16  );
      jbClose.setMargin( new Insets( 10,10,10,10) );
      Box hbxBtns = Box.createHorizontalBox();
      hbxBtns.add(Box.createHorizontalGlue()  );
      hbxBtns.add(jbClose);
      hbxBtns.add(cra(20,5));

      scrollPne.setBorder( new EmptyBorder( 0, 0, 32, 0));

      JPanel pnl = new JPanel( new BorderLayout(0,10) );
      pnl.add( hbxBtns, BorderLayout.NORTH);
      pnl.add(  scrollPne );
      pnl.setVisible( false );
      return pnl;

   }
   /**
    * Each call builds a new pane; the constructor calls it once for the cheating panel and once
    * for the Learn More panel.
    */
   public final static JEditorPane  makePrvntCheatEditPane() {
      JEditorPane  editPane = null;
      try {
      	 editPane = new JEditorPane( Im.class.getResource( "/resources/fngrPrnt/blockChainInsights.html" ) );
      } catch ( IOException ex) {
      	// If the resource cannot be read, the pane shows an inline message instead of failing the
      	// dialog.
      	editPane = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'blockChainInsights.html");
      }
      editPane.setEditable( false );
      return editPane;
   }

   /**
    * Equal minimum and maximum sizes stop BoxLayout from stretching or shrinking the buttons.
    */
   private static Box makeHashBtnBox( JButton jbHash, JButton jbHtCheat) {
   	jbHash.setFont(Fonts.F_ARIAL_18);
   	Dimension dim = new Dimension( 500, 60 );

      jbHash.setSize( dim  );
      jbHash.setMinimumSize( dim );
      jbHash.setMaximumSize( dim );

   	// The width is measured before the font changes below, so it comes from the button's earlier
   	// font, plus 100 pixels.
   	dim = new Dimension( jbHtCheat.getPreferredSize().width + 100, 60 );

   	jbHtCheat.setFont(Fonts.F_ARIAL_16);
   	jbHtCheat.setSize( dim  );
   	jbHtCheat.setMinimumSize( dim );
   	jbHtCheat.setMaximumSize( dim );
   	jbHtCheat.setBorder( new EmptyBorder( 10, 15, 10, 15) );
   	jbHtCheat.setBackground( peach );


   	Box hbx = Box.createHorizontalBox() ;
   	hbx.add(cra(50,5));
   	hbx.add(jbHash);

   	hbx.add(cra(50,5));
   	hbx.add(jbHtCheat);
   	hbx.add(Box.createHorizontalGlue());
   	hbx.setOpaque( false );

      Box bxBtn = Box.createVerticalBox();
      JLabel[] labels = new JLabel[2];
      // The labels number the steps the user should follow, and point to the buttons below.
      labels[0] = new JLabel( "<html><head><style>span {font:  italic bold 14px arial}</style></head><p style='margin:0pt 0pt 0pt 50pt'><span>1.  <b>Modify any&ensp;'From'</span> or <span>'To'</span> or <span>'Amt'</span> on gray blocks" ) ;
      labels[1] = new JLabel( "<html><head><style>span {font-size:1.2em;}</style></head><p style='margin:0pt 0pt 0pt 50pt'>2. Click  &darr; <span style='font-size:.88em'>Make New Gray BlockChain&ensp;<i>then</i></span>&ensp; 3. Click 'Learn More' and 'How Chains Prevent Cheating'</p>" );

      for ( JLabel label : labels  ){
      	label.setFont( Fonts.F_ARIAL_18 );
      	label.setForeground( Color.gray.darker()  );
      }

      bxBtn.add(labels[0]  );
      bxBtn.add(cra(5,14) );
      bxBtn.add(labels[1]  );
      bxBtn.add(cra(5,16) );
      bxBtn.add(hbx );
      bxBtn.add(cra(5,18) );

      // An alignmentX of 1 right-aligns every child within the vertical box.
      for ( Component b : bxBtn.getComponents() )
      	((JComponent) b).setAlignmentX( 1f );

   	return bxBtn;
   }


   /**
    * Shorthand for a fixed-size spacer of w by h pixels.
    */
   private static Component cra(int w, int h) {
      return Box.createRigidArea( new Dimension( w, h) );
   }
   /**
    * Runs the dialog alone under Nimbus with no control; AWT ignores a null window listener.
    * Because the dialog is modal, setVisible blocks until it closes, and then the program exits.
    */
   public static void mainxxx( String[] a )  throws Exception  {
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		final BlockChain dia = new BlockChain( null );
		dia.setLocation(1675, 10);
		dia.setSize( new Dimension( 930, 870  ));
		dia.setVisible( true );

		System.exit(0);

   }
}
