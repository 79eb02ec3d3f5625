package app.stat;

import com.google.gson.Gson;
import com.pririvan.report.dto.AppReportDto;

/**
 * Writes a report as one line of the channel's data file (compact JSON; the channel has already
 * replaced line feeds in its values).
 */
public class ReportSerializer {
    private final Gson gson = new Gson();

    public String serialize(AppReportDto dto) {
        return gson.toJson(dto);
    }
}
