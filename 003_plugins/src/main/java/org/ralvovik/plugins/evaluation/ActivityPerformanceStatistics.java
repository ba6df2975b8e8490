/*
 * Collects durations per activity and preference name and writes their averages to an Excel
 * workbook. Durations arrive either directly through addPerformanceValue or through addTimeStamp,
 * which pairs successive stamps of one activity into intervals and passes each closed interval's
 * duration on. Both paths fill performanceValueMap. writeToFile reads that map to build an
 * "Activities" sheet and a "Preferences" sheet. csHeader is set only inside writeToFile, so
 * createHeaderCell depends on that call having run first.
 */
package org.ralvovik.plugins.evaluation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.ralvovik.plugins.log.statistics.BasicStatistics;

public class ActivityPerformanceStatistics {

    /**
     * Outer key is the activity and inner key the preference name; each BasicStatistics holds
     * every value recorded for that pair.
     */
    protected Map<String, Map<String, BasicStatistics>> performanceValueMap = new HashMap<String, Map<String, BasicStatistics>>();
    /**
     * Holds each activity's intervals in arrival order; only the last one can still be open.
     */
    protected Map<String, List<ActivityDuration>> activityStartEnd = new HashMap<String, List<ActivityDuration>>();

    /**
     * Stamps for one activity alternate between opening and closing an interval. Stamps t1, t2, t3
     * record the duration t2-t1 and leave t3 open. Only the closing call's prefName is used.
     */
    public void addTimeStamp(String activity, String prefName, Date eventTimeStamp) {
        List<ActivityDuration> startEndList = activityStartEnd.get(activity);
        if (startEndList == null) {
            startEndList = new ArrayList<ActivityDuration>();
            startEndList.add(new ActivityDuration(eventTimeStamp));
            activityStartEnd.put(activity, startEndList);
        } else {
            ActivityDuration lastActivity = startEndList.get(startEndList.size() - 1);
            // An open last interval is closed by this stamp; otherwise the stamp starts a new
            // interval.
            if (lastActivity.getEnd() == null) {
                lastActivity.setEnd(eventTimeStamp);
                addPerformanceValue(activity, prefName, new Double(lastActivity.getDuration()));
            } else {
                startEndList.add(new ActivityDuration(eventTimeStamp));
            }
        }
    }

    /**
     * Missing map levels are created on first use, and repeated values are all kept in the
     * dataset.
     */
    public void addPerformanceValue(String activity, String prefName, Double performanceValue) {
        Map<String, BasicStatistics> activityMap = performanceValueMap.get(activity);
        if (activityMap == null) {
            activityMap = new HashMap<String, BasicStatistics>();
            performanceValueMap.put(activity, activityMap);
        }
        BasicStatistics valueList = activityMap.get(prefName);
        if (valueList == null) {
            valueList = new BasicStatistics();
            activityMap.put(prefName, valueList);
        }
        valueList.getDataset().add(performanceValue);
    }

    /**
     * Bold header style, created anew by each writeToFile call.
     */
    private CellStyle csHeader;

    @SuppressWarnings("deprecation")
    public void writeToFile(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {

        Workbook wb = new HSSFWorkbook();
        Sheet s = wb.createSheet();
        Row r = null;
        Cell c = null;

        csHeader = wb.createCellStyle();
        Font f = wb.createFont();
        // A bold weight of 700 makes header text bold.
        f.setBoldweight((short) 700);
        csHeader.setFont(f);

        int sheetCount = 0;

        // setup the activity sheet
        wb.setSheetName(sheetCount++, "Activities");
        Row firstRow = s.createRow(((short) 0));
        c = firstRow.createCell(0);
        c.setCellValue("Activities");
        c.setCellStyle(csHeader);

        short cellnum = 0;
        short rownum = 1;

        Map<String, BasicStatistics> globalPrefStats = new HashMap<String, BasicStatistics>();
        Map<String, Short> prefColumns = new HashMap<String, Short>();

        // HashMap iteration order decides the row order, so activity rows follow no defined
        // sequence.
        for (String activity : performanceValueMap.keySet()) {
            cellnum = 0;

            r = s.createRow(rownum++);
            c = r.createCell(cellnum++);
            c.setCellValue(activity);

            // iterate over preferences
            Map<String, BasicStatistics> prefStats = performanceValueMap.get(activity);
            for (String prefName : prefStats.keySet()) {
                BasicStatistics globalPrefStat = globalPrefStats.get(prefName);
                if (globalPrefStat == null) {
                    globalPrefStat = new BasicStatistics();
                    globalPrefStats.put(prefName, globalPrefStat);
                }
                // Pools this activity's values into a cross-activity dataset, which feeds the
                // Preferences sheet.
                globalPrefStat.getDataset().addAll(prefStats.get(prefName).getDataset());
                Short prefColumn = prefColumns.get(prefName);
                if (prefColumn == null) {
                    // Columns are numbered in first-seen order starting at 1, because column 0
                    // holds the activity name. For example, preferences seen as A then B get
                    // columns 1 and 2.
                    prefColumn = (short) (prefColumns.size() + 1);
                    prefColumns.put(prefName, prefColumn);
                    createHeaderCell(firstRow, prefColumn, prefName);
                }
                
                // The average is divided by 86,400,000, so an average of 43,200,000 is written as
                // 0.5. An activity without a given preference leaves that cell empty.
                createTimeCell(r, prefColumn, prefStats.get(prefName).getAverage() / 1000 / 60 / 60 / 24);
                s.autoSizeColumn(prefColumn);
            }
        }
        s.autoSizeColumn(0);
        // The filter spans from the header row to the last activity row, and from column 0 to the
        // last preference column.
        s.setAutoFilter(new CellRangeAddress(0, rownum - 1, 0, prefColumns.size()));

        // setup the preference sheet
        s = wb.createSheet();
        wb.setSheetName(sheetCount++, "Preferences");
        rownum = 0;
        cellnum = 0;
        firstRow = s.createRow(rownum++);
        // Row 1 receives one pooled average per preference, under the header names in row 0.
        r = s.createRow(rownum++);
        s.createRow(rownum++);
        for (String prefName : globalPrefStats.keySet()) {
            createHeaderCell(firstRow, cellnum, prefName);
            createTimeCell(r, cellnum++, globalPrefStats.get(prefName).getAverage() / 1000 / 60 / 60 / 24);
        }


        wb.write(out);
        } finally {
            // Closing in finally frees the file handle even when building or writing the workbook
            // throws.
            out.close();
        }
    }
    
    private void createTimeCell(Row r, short cellnum, double value){
        Cell c;
        c = r.createCell(cellnum);
        c.setCellValue(value);
    }

    private void createCell(Row r, short cellnum, double value) {
        Cell c;
        c = r.createCell(cellnum);
        c.setCellValue(value);
    }

    private void createCell(Row r, short cellnum, String value) {
        Cell c;
        c = r.createCell(cellnum);
        c.setCellValue(value);
    }

    private void createHeaderCell(Row r, short cellnum, String value) {
        Cell c = r.createCell(cellnum);
        c.setCellValue(value);
        c.setCellStyle(csHeader);
    }
}
