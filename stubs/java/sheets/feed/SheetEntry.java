// Stand-in for an unidentified Google Sheets list-feed library (not served): the base of a row
// type whose fields are the sheet's "gsx$" columns.
package sheets.feed;

public abstract class SheetEntry {
}
