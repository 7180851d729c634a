/*
 * Immutable value for one test row: eleven strings set once by the constructor and returned by
 * getters. TestFragment passes them by position from ExamID, TestName, Course, Subject, Details,
 * Marks, Date, Time, Download, Upload and Result, so the constructor's order is what ties the
 * fields to those keys.
 */
package org.selrabex.app.ViewHolders;

/**
 * One of the user's tests; the Download / Upload / Result flags are "1" to show the button, and
 * Upload is "-1" once the answer paper is uploaded.
 */
public class test_card_example {
    /**
     * TEstNumber holds the exam id; the tests read "501" from it as the ExamID extra.
     */
    private String TEstNumber, TestName, CourseName, SubjectName, Details, Marks, Date, Time;
    /**
     * The flags stay as strings. The recycled-card test binds a row with Upload "0" and then one
     * with "-1" to the same holder to check that the uploaded status shows again.
     */
    private String DownloadButton, UploadButton, ResultButton;

    public test_card_example(String TEstNumber, String TestName, String CourseName, String SubjectName,
                             String Details, String Marks, String Date, String Time,
                             String DownloadButton, String UploadButton, String ResultButton) {
        this.TEstNumber = TEstNumber;
        this.TestName = TestName;
        this.CourseName = CourseName;
        this.SubjectName = SubjectName;
        this.Details = Details;
        this.Marks = Marks;
        this.Date = Date;
        this.Time = Time;
        this.DownloadButton = DownloadButton;
        this.UploadButton = UploadButton;
        this.ResultButton = ResultButton;
    }

    public String getTEstNumber() { return TEstNumber; }
    public String getTestName() { return TestName; }
    public String getCourseName() { return CourseName; }
    public String getSubjectName() { return SubjectName; }
    public String getDetails() { return Details; }
    public String getMarks() { return Marks; }
    public String getDate() { return Date; }
    public String getTime() { return Time; }
    public String getDownloadButton() { return DownloadButton; }
    public String getUploadButton() { return UploadButton; }
    public String getResultButton() { return ResultButton; }
}
