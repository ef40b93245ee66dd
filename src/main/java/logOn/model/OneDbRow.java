package logOn.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logOn.view.EditNewFlds;

/**
 * Data fields for one database row
 */
public class OneDbRow {
   /**
    * Holds one more slot than there are EditNewFlds values; every constructor and method here
    * indexes within that length.
    */
   private final String[] fields = new String[EditNewFlds.values().length + 1];
   private final static Pattern urlPattern = Pattern.compile("(https?://).+", Pattern.CASE_INSENSITIVE) ;

   /**
    * @param oneRow - delimited data fields for one record
    */
   public OneDbRow(String oneRow) {
      // -1 to keep trailing empty fields
      final String[] split = oneRow.split("\\|", -1);
      for (int i = 0; i < fields.length; i++) {
         fields[i] = split[i].trim();
      }
   }

   /**
    * 
    * @param newRecord - path to the flat file w/ the string info
    * @throws IOException 
    */
   public OneDbRow(File newRecord) throws IOException {
      try (final FileReader fr = new FileReader(newRecord);
            final BufferedReader br = new BufferedReader(fr)) {
         populateFields(br);
      }
   }

   /**
    * 
    * @param newFields - text containing string info
    * @throws IOException 
    */
   public OneDbRow(StringBuilder newFields) throws IOException {
      final StringReader sr = new StringReader(newFields.toString());
      final BufferedReader br = new BufferedReader(sr);
      populateFields(br);
   }

   /**
    * @param br - BufferedReader reading the fields
    * @throws IOException 
    */
   private void populateFields(BufferedReader br) throws IOException {
      // Each kept line fills the next field in order, so a skipped line shifts every later field
      // up one slot.
      String line = "";
      int count = 0;
      while ((line = br.readLine()) != null)  {  // read file until end
         // Only blank lines are dropped; a label with an empty value, e.g. "Pw: ", keeps its slot.
         if (line.length() > 0 && !line.matches("\\s+")) {  // not empty, and not all ws
            // With no colon, indexOf gives -1 and the whole trimmed line is kept.
            line = line.substring(line.indexOf(":") + 1).trim();  // and only data after colon
            if (count == 1) {  // only for web site addr
               final StringBuilder sb = new StringBuilder();
               final Matcher m = urlPattern.matcher(line) ;
               if (m.matches()) {
                  sb.append(m.group(1).trim());  // the scheme, "http://" or "https://"
               }

               // If the URL pattern does not match, fields[1] stays empty and the whole line goes
               // to fields[2] below.
               fields[1] = sb.toString().trim();
               line = line.substring(fields[1].length());
               count = 2;  // skip ahead to populate web site name
            }
            
            fields[count] = line;  // data after colon
            count++;
         }
      }
   }

   /**
    * @param text
    * @param column
    */
   void setValueAt(final String text, final int column) {
      fields[column] = text;
   }

   /**
    * @param column
    * @return the text of the column
    */
   public String get(int column) {
      return fields[column];
   }

   /**
    * @return array list of record's field
    */
   public List<String> getRowData() {
      final List<String> fieldsList = new ArrayList<>();
      for (int i = 0; i < fields.length; i++) {
         fieldsList.add(get(i));
      }
      return fieldsList;
   }

   /**
    * @return all the fields of the record, delimited with '|', for ready writing to disk
    */
   public String makeDelimitedRowData() {
      final StringBuilder sB = new StringBuilder();
      for (int i = 0; i < fields.length - 1; i++) {
         sB.append((fields[i].trim() + "|"));
      }

      // An empty last column is written as " - ", so the written row never ends in a bare '|'.
      String s = fields[fields.length - 1].trim();  // last column
      s = s.length() == 0 ? " - " : s;  // so always read into model as 8 items
      sB.append(s);
      return sB.toString();
   }
}
