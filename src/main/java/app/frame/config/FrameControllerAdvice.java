/*
 * Turns exceptions thrown from controllers into result objects. Every handler answers with HTTP
 * 200, so callers must read failure from the result's success flag and error code, not from the
 * status. A business exception reuses the result attached to it when there is one. Validation
 * failures either list a message per field through the check-result creator or return a single
 * generic code, depending on a global switch. An oversized upload reports the configured limit,
 * and anything else gets a generic unhandled-error code.
 */
package app.frame.config;

import app.frame.exception.AppException;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.velsavan.frame.base.domain.databasecheck.service.IDataBaseCheckResultCreator;
import org.velsavan.frame.base.domain.databasecheck.util.BeanValidationUtils;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.util.java.NumberUtil;
import org.velsavan.frame.util.web.UploadFileUtil;

/**
 * 统一处理所有 Controller 抛出的异常，包括数据校验的异常
 */
@ControllerAdvice
public class FrameControllerAdvice {
	private final static Logger log = LoggerFactory.getLogger(FrameControllerAdvice.class);
	/**
	 * Builds the result that is returned for detailed validation errors from the list of message
	 * strings.
	 */
	@Autowired
	private IDataBaseCheckResultCreator dbcrc;

	/**
	 * 处理业务异常
	 */
	@ExceptionHandler(AppException.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	IBaseResult appException(AppException exception) {
		log.error("业务异常", exception);
		IOutResult or = null;
		// An attached result is returned as it is, keeping any data or code the thrower set;
		// otherwise only the message and success=false are set, with no error code.
		if (exception.getOutResult() != null) {
			or = exception.getOutResult();
		} else {
			or = new OutResult();
			or.setMsg(exception.getErrmess()).setSuccess(false);
		}

		return or;
	}

	/**
	 * 处理领域检查错误
	 */
	@ExceptionHandler(CheckResultException.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	IBaseResult checkException(CheckResultException exception) {
		log.error("领域检查出错", exception);
		IOutResult or = new OutResult();
		or.setMsg(exception.getMessage()).setSuccess(false);
		return or;
	}

	/**
	 * 处理Bean Validation 验证不通过的异常
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	Object validationErrorHandler(MethodArgumentNotValidException ex) {
		// The global onOff switch chooses between detailed per-field messages and the single code
		// ERR_SYS00007.
		if (Global.ap.getOnOff().isShowBeanValidationMsg()) {
			BindingResult br = ex.getBindingResult();
			// The validated object is kept so that each field's display name can be looked up from
			// it.
			Object obj = br.getTarget();
			List<String> errorInformation = br.getAllErrors().stream().map(e -> {
				// A global (object-level) error has no field, so its own message is sent.
				if (!(e instanceof FieldError)) {
					return e.getDefaultMessage();
				}
				FieldError fieldError = (FieldError) e;
				String strFieldName = fieldError.getField();
				try {
					// Each field error becomes display name, a colon, then the default message; if
					// the lookup throws, the error is logged and that entry in the list is null.
					String fieldNameMess = BeanValidationUtils.getMsgByFeildName(obj, strFieldName);
					return fieldNameMess + ":" + fieldError.getDefaultMessage();
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
				return null;
			}).collect(Collectors.toList());

			log.debug(errorInformation.toString());
			return dbcrc.getResult(errorInformation);
		} else {
			IOutResult or = new OutResult();
			or.setErrorCode("ERR_SYS00007").setMsg("数据不合法！").setSuccess(false);
			return or;
		}
	}

	/**
	 * 处理Bean Validation 验证不通过的异常(方法参数的验证)
	 */
	@ExceptionHandler(ConstraintViolationException.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	Object validationErrorHandler(ConstraintViolationException ex) {
		if (Global.ap.getOnOff().isShowBeanValidationMsg()) {
			// A path such as save.arg0 has each dot replaced by the fixed text in replaceAll and
			// is then followed by a colon and the message; the regex escape matters because a bare
			// dot would match every character.
			List<String> errorInformation = ex.getConstraintViolations().stream().map(v -> v.getPropertyPath()
					.toString().replaceAll("\\.", "方法的参数") + ":" + v.getMessage()).collect(Collectors.toList());
			log.debug(errorInformation.toString());
			return dbcrc.getResult(errorInformation);
		} else {
			IOutResult or = new OutResult();
			or.setErrorCode("ERR_SYS00007").setMsg("数据不合法！").setSuccess(false);
			return or;
		}
	}

	@ExceptionHandler(MaxUploadSizeExceededException.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	Object maxUploadSizeExceededException(MaxUploadSizeExceededException e) {
		log.error("上传的文件超出限定大小！", e);
		String msg = null;
		// 获取上传文件的大小
		long size = UploadFileUtil.getMaxFileSize();
		if (size != -1) {
			String s = NumberUtil.getSizeString(size);
			msg = "上传的文件超出限定大小！文件不能超过：" + s;
		} else {
			msg = "上传的文件超出限定大小！";
		}
		IOutResult or = new OutResult();
		or.setErrorCode("ERR_SYS01050").setMsg("上传的文件超出限定大小！").setSuccess(false);
		// The message sent to the client is the one chosen above, with or without the limit.
		or.setErrorCode("ERR_SYS01050").setMsg(msg).setSuccess(false);
		return or;
	}

	/**
	 * 处理其他未处理的异常
	 */
	@ExceptionHandler(Exception.class)
	@ResponseStatus(HttpStatus.OK)
	public
	@ResponseBody
	IBaseResult allException(Exception exception) {
		// Spring uses this handler only when no more specific handler above matches the exception
		// type.
		log.error("发生未处理异常", exception);
		IOutResult or = new OutResult();
		or.setErrorCode("ERR_SYS00001").setMsg("发生未处理异常").setSuccess(false);
		return or;
	}
}
