/*
 * Runs one report. It instantiates the schema builder, row loader, data loader and renderer from
 * class names in the context's config, installs the loaders on the context, builds the schema and
 * renders it. Failures surface as ReportException, thrown without a throws clause.
 */
package report.engine;

import com.renletro.foundation.utils.ClassUtils;
import com.renletro.service.report.config.ReportConfig;

public final class ReportGenerator {
    
    private static ReportGenerator instance;
    
    private ReportGenerator() {        
    }
    
    public static ReportGenerator getInstance(){
        if (instance == null) {
            instance = new ReportGenerator();
        }
        return instance;
    }
    
    public static Object generateReport(ReportContext reportContext){
        try {
            try {
                ReportConfig config = reportContext.getConfig();
                ReportSchemaBuilder builder = (ReportSchemaBuilder) ClassUtils
                        .newInstanceOf(config.getDataProvider());
                // The loaders go on the context before buildSchema, so the builder can reach them
                // through the context.
                reportContext.setRowLoader((ReportRowLoader) ClassUtils.newInstanceOf(config.getXAxisProvider()));
                reportContext.setDataLoader((ReportDataLoader) ClassUtils.newInstanceOf(config.getSeriesProvider()));
                ClassUtils.newInstanceOf(config.getSeriesGroupProvider());
                ReportRenderer renderer = (ReportRenderer) ClassUtils
                        .newInstanceOf(config.getRenderer());
                ReportSchema schema = builder.buildSchema(reportContext);
                return renderer.render(schema, reportContext);
            } catch (ReportException refe) {
                throw refe;
            } catch (Exception e) {
                throw new ReportException("生成报表失败", e);
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable unchanged. Throwables that are not Exceptions reach
            // here directly.
            throw ReportGenerator.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
