/*
 * Saves template property values through the automatic update executor. execute reads the target
 * table and the insert or update mode from the query context, and turns the serialized property
 * data into one extra per item. It then hands the context to AutoUpdateExecutor. Any throwable,
 * checked or not, is rethrown as is, without being wrapped.
 */
package com.renletro.rdcp.executor;

import config.ConfigItem;
import config.ConfigParser;

import codegen.ByteVector;

import com.renletro.foundation.dbutil.DbException;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryArgs;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.commonquery.exe.AutoUpdateExecutor;

import java.util.Iterator;
import java.util.Map;

/**
 * 模板属性值持久化
 * 
 */
public class PropertySaveExecutor extends AutoUpdateExecutor {
    @Override
    public final String getName() {
        return "property-save";
    }
    
    public static void main(String[] args) throws DbException {
        QueryConfig.init(".");
        // Passes the data under the key property, which execute reads only when the query's
        // data-key attribute names it; otherwise it looks under property_data.
        CommonQueryHelper.executeNamedWithContext(
                "/WebRoot/WEB-INF/querys/test/Q_TEST.xml",
                "Q_PROPERTY_TEST",
                ByteVector.toMap(new String[]{"property", "save_type", "id"},
                        new Object[]{
                            "{\tsys_code:{\t\tname:'',\t\tcode:'sys_code',\t\tvalue:'RDCP'\t},\tparent_id:{\t\tname:'',\t\tcode:'parent_id',\t\tvalue:''\t},\tname:{\t\tname:'',\t\tcode:'name',\t\tvalue:'测试菜单_update'\t},\tlevel_id:{\t\tname:'',\t\tcode:'level_id',\t\tvalue:'1'\t},\torder_id:{\t\tname:'',\t\tcode:'order_id',\t\tvalue:'1'\t},\tnote:{\t\tname:'',\t\tcode:'note',\t\tvalue:'AUTO INSERT'\t},\tfunction_id:{\t\tname:'',\t\tcode:'function_id',\t\tvalue:'-1'\t}}",
                            "update", 3
                        }),
                QueryContext.createDefault());
    }
    
    @Override
    public final Object execute(QueryArgs qa, QueryContext qc) {
        try {
            String dataKey = qc.getStringAttr("data-key");
            dataKey = StringUtil.isEmpty(dataKey) ? "property_data" : dataKey.trim();
            
            String table = qc.getStringAttr("table");
            if(StringUtil.isEmpty(table)) {
                throw new Exception( "必须指定 table 参数" );
            }
            
            String type = StringUtil.valueOf(qc.getExtra("save_type"));
            // Case-insensitive, so UPDATE also matches; any other value, an absent one included,
            // stops here before the data is parsed.
            if("update".equalsIgnoreCase(type)) {
                qc.setStringAttr("update-tables", table);
            } else if("insert".equalsIgnoreCase(type)) {
                qc.setStringAttr("insert-tables", table);
            } else {
                throw new Exception( "请传入 save_type 参数，取值为 insert 或者 update" );
            }
            
            Map map = ConfigParser.parseItem(StringUtil.valueOf(qc.getExtra(dataKey)));
            
            Iterator entryIter = map.entrySet().iterator();
            while(entryIter.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIter.next();
                // Non-item values are skipped; each item's code names the extra and its value
                // fills it, so the item {code:'sys_code', value:'RDCP'} sets extra sys_code to
                // RDCP.
                if(entry.getValue() instanceof ConfigItem) {
                    ConfigItem item = (ConfigItem) entry.getValue();
                    qc.setExtra((String) item.get("code"), item.get("value"));
                }
            }
            
            return super.execute(qa, qc);
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping; the compiler sees a
            // RuntimeException, so execute needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast does nothing at run time, so the throwable keeps its own type.
        throw (T) thrown;
    }
}
