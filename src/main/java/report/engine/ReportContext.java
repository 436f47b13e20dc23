/*
 * Carries one report run's state: the config, named parameters, and the row and data loaders the
 * generator installs before the schema is built. Parameters live in a hash map and can be found by
 * name or by type.
 */
package report.engine;

import com.renletro.service.report.config.ReportConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ReportContext {
    
    private ReportConfig config;
    
    private Map params = new HashMap();
    
    private ReportRowLoader rowLoader;
    
    private ReportDataLoader dataLoader;

    public final ReportConfig getConfig() {
        return config;
    }
    
    /**
     * Returns the first value that is an instance of paramClass, in hash-map iteration order, or
     * null if none matches. With several matches, which one wins is not fixed.
     */
    public final Object findParamByType(Class paramClass){
        Object ret = null;
        Set entries = params.entrySet();        
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();            
            if (entry.getValue() != null
                    && paramClass.isInstance(entry.getValue())) {
                ret = entry.getValue();
                break;
            }
        }
        return ret;
    }

    public final Object getParam(String paramName) {
        return params.get(paramName);
    }

    /**
     * Protected in a final class, so only this package, such as ReportGenerator, can install the
     * loaders.
     */
    protected final void setDataLoader(ReportDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    protected final void setRowLoader(ReportRowLoader rowLoader) {
        this.rowLoader = rowLoader;
    }
    
    public final void setConfig(ReportConfig config){
        this.config = config;
    }

    /**
     * Null values are dropped, so an earlier value under the same name stays in place.
     */
    public final void putParam(String paramName,Object param){
        if (param != null) {
            params.put(paramName, param);
        }
    }

    public final ReportRowLoader getRowLoader() {
        return rowLoader;
    }

    public final ReportDataLoader getDataLoader() {
        return dataLoader;
    }
}
