// Stand-in for an unidentified Google Sheets list-feed library (not served): a row type that
// describes its columns.
package sheets.feed;

public interface SheetRow {
    String describe();
}
