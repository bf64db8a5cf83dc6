/*
 * Returns the repository's selfie anime result without switching dispatcher, so callers pick the
 * thread.
 */
package com.talleto.camera.galaxy.vm

import com.talleto.camera.galaxy.bean.ImageBaseBean

suspend fun selfieAnimeRequest(self: HsAiViewModel, bean: ImageBaseBean) =
    self.repository.getSelfieAnime(bean)
