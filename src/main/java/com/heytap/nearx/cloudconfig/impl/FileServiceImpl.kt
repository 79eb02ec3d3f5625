/*
 * Keeps the latest File for each config id and pushes changes to one observable per id. watch
 * hooks the file listeners of providers that are AppConfig or BytesDecoder. When a listener
 * reports a file that differs from the cached one, it stores the file in fileMap and emits it to
 * that id's observable. file reads the cache and, on a miss, asks the controller to update and
 * returns null. observeFile builds one observable per id; a new subscription replays the cached
 * file, and disposing it removes the map entry so the next call builds a new one.
 */
package com.heytap.nearx.cloudconfig.impl

import cloudconfig.api.FileService2
import cloudconfig.api.Provider2
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import logging.Logger

class FileServiceImpl(
  private val cloudconfig: CloudConfigCtrl,
  private val logger: Logger
) : FileService2 {
  private val fileMap = ConcurrentHashMap<String, File>()
  private val configObservableMap =
    ConcurrentHashMap<String, Observable<File>>()

  fun Any.log(tag: String = "FileService") {
    logger.write(tag, toString())
  }

  fun watch(provider: Provider2<*>) {
    if (provider is AppConfig) {
      provider.setFileListener { configId, file ->
        if (fileMap[configId] != file) {
          fileMap[configId] = file
          configObservableMap.filter {
            it.key == configId
          }.forEach {
            it.value.emit(file)
          }
          "on File configChanged: $configId -> $file ..".log()
        }
      }
    }
    if (provider is BytesDecoder) {
      provider.registerFileListener { configId, file ->
        if (fileMap[configId] != file) {
          fileMap[configId] = file
          configObservableMap.filter {
            it.key == configId
          }.forEach {
            it.value.emit(file)
          }
          "on File configChanged: $configId -> $file ..".log()
        }
      }
    }
  }

  override fun file(configId: String): File? {
    val cache = fileMap[configId]
    if (cache != null) {
      return cache
    }
    cloudconfig.triggerUpdate(configId)
    "config【$configId】 is uncached, check file online .. ".log()
    return null
  }

  override fun listFiles(): List<File> {
    return fileMap.values.toList()
  }

  override fun observeFile(configId: String): Observable<File> {
    return configObservableMap.getOrPut(configId) {
      cloudconfig.registerConfig(configId, 2)
      Observable.create(
        object : OnSubscribe<File> {
          // A new subscription only gets a file that is already cached; on a miss, file() triggers
          // an update and the file reaches subscribers later, when a listener emits it.
          override fun call(subscriber: (File) -> Unit) {
            val cache = file(configId)
            if (cache != null) {
              subscriber(cache)
            }
          }
        },
        {
          configObservableMap.remove(configId)
        }
      )
    }
  }
}
