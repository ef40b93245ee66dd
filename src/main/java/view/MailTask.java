/*
 * Opens the desktop mail client, off the Swing event thread, with a new message whose subject is
 * Encrypted and whose body is the given text.
 */
package view;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.SwingWorker;

//------------------------------------------------------------------------
/** SwingWorker that launches a mailto using Desktop */
class MailTask extends SwingWorker<Void, Void>
//------------------------------------------------------------------------
{
    private final String _encText;
    
    MailTask(final String encText)
    {
        _encText = encText;
    }
    
    @Override
    protected Void doInBackground() throws URISyntaxException, IOException {
        // The body text is appended to the URI as is. It must already be percent-encoded, as the
        // subject's space is with %20; otherwise the URI constructor throws URISyntaxException.
        final URI voVal = new URI(
                "mailto:ToAdddress@somewhere.com@here"+             
                "?subject=Encrypted%20"+ // space in subject 
                "&body="+
                _encText);
        
        // Asks the platform's default mail application to compose a message from the mailto URI.
        Desktop.getDesktop().mail(voVal);
        
        return null;
    }
}
//------------------------------------------------------------------------
