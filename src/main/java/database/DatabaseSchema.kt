package database

import app.state.ClientState

/**
 * 定义应用程序数据库结构的接口（Schema）。
 * 管理实体类与数据库表的映射关系。
 */
interface DatabaseSchema {
    /**
     * 获取传入的实体类所对应的数据库表名。
     * @param clazz 实体类
     * @return 表名，如果不存在映射则返回 null
     */
    fun getTableName(clazz: Class<*>): String?
    
    /**
     * 注册需要由数据库处理的实体类。
     * @param dbEntityClasses 要注册的实体类数组
     */
    fun registerEntities(dbEntityClasses: Array<Class<*>>)
    
    /**
     * 获取从指定旧版本升级所需的迁移脚本（SQL 数组）。
     * @param oldVersion 旧版本号
     * @return SQL 语句数组，如果没有可用脚本则返回 null
     */
    fun getMigrationScripts(oldVersion: Int): Array<String>?
    
    /**
     * 获取特定实体类映射的列信息。
     * @param clazz 实体类
     * @return 列名称及其信息的映射，如果不可用则返回 null
     */
    fun getColumns(clazz: Class<*>): Map<String, ClientState>?
    
    /**
     * 获取数据库中当前管理的所有实体表名。
     * @return 表名数组
     */
    val entityTableNames: Array<String>?
}
